// Stand-in for the Flutter embedding's FlutterMutatorsStack: the transforms the Flutter side puts on a platform view.
package io.flutter.embedding.engine.mutatorsstack;

import android.graphics.Matrix;

public class FlutterMutatorsStack {
    private final Matrix finalMatrix = new Matrix();

    public void pushTransform(float[] values) {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        finalMatrix.preConcat(matrix);
    }

    public Matrix getFinalMatrix() {
        return finalMatrix;
    }
}
