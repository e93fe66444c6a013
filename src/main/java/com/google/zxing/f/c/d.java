/*
 * Helpers for scoring a QR code matrix. The two byte-array overloads of a report whether a row
 * segment or a column segment holds no module equal to 1, with the range clamped to the array. The
 * ByteMatrix overload scores long same-coloured runs along rows or columns.
 */
package com.google.zxing.f.c;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class d {
    /**
     * The range is half-open, so start -2 and end 10 on a length-7 row check indexes 0 to 6. An
     * empty range returns true.
     */
    static boolean a(byte[] row, int start, int end) {
        start = Math.max(start, 0);
        int min = Math.min(end, row.length);
        for (int index = start; index < min; index++) {
            if (row[index] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Performs the same check down one column; the first index picks the row, so end is clamped to
     * the number of rows.
     */
    static boolean a(byte[][] matrix, int column, int start, int end) {
        start = Math.max(start, 0);
        int min = Math.min(end, matrix.length);
        for (int index = start; index < min; index++) {
            if (matrix[index][column] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    // Penalty for runs of five or more same-coloured modules: 3 plus one per module beyond five.
    static int a(ByteMatrix matrix, boolean isHorizontal) {
        // When isHorizontal is true, each row is scanned across its width; otherwise each column
        // is scanned down its height.
        int outerLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();
        int penalty = 0;
        for (int outer = 0; outer < outerLimit; outer++) {
            int inner = 0;
            // Either branch gives the first module a run length of 1, since runLength starts at 0.
            byte previous = (byte) -1;
            int runLength = 0;
            while (inner < innerLimit) {
                byte current = isHorizontal ? array[outer][inner] : array[inner][outer];
                if (current == previous) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        penalty += 3 + (runLength - 5);
                    }
                    runLength = 1;
                    previous = current;
                }
                inner++;
            }
            // The run still open at the end of a line is scored here; for example, a line of 21
            // equal modules gives 3 + 16 = 19.
            if (runLength >= 5) {
                penalty += 3 + (runLength - 5);
            }
        }
        return penalty;
    }
}
