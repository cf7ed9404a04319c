// Stand-in for the Flutter embedding's FlutterJNI: there is no Dart VM, so no VM service URI.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private static String vmServiceUri;

    public static String getVMServiceUri() {
        return vmServiceUri;
    }
}
