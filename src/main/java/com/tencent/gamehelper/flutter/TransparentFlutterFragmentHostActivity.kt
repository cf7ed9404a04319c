/*
 * The same Flutter page host, declared separately so the manifest can give it a translucent
 * theme; FlutterFragmentHostActivity forwards transparent routes here with the redirect marker
 * set, so this one hosts the page instead of forwarding again.
 */
package com.tencent.gamehelper.flutter

class TransparentFlutterFragmentHostActivity : FlutterFragmentHostActivity()
