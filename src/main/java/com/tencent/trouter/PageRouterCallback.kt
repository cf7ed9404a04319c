/*
 * The app-side name of the router hook passed to TRouter.setLogger.
 */
package com.tencent.trouter

interface PageRouterCallback : TRouterLogger
