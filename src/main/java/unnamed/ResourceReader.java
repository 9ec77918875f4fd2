/*
 * Loads classpath resources in DataInputStream format: a given number of UTF strings, a
 * count-prefixed string array, or a byte matrix prefixed by its two dimensions. Each method
 * prefixes the name with a slash, reads, closes and returns; an exception is printed and whatever
 * was assigned, possibly null, is returned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceReader {

    public static String[] readStrings(String filename, int num)
    {
        String[] stringArray = null;
        try {
            String path = "/" + filename;
            InputStream is = "".getClass().getResourceAsStream(path);
            DataInputStream dis = new DataInputStream(is);

            // Allocated before any read, so a missing resource or short data leaves the unread
            // slots null.
            stringArray = new String[num];
            for (int i = 0; i < num; i++) {
                stringArray[i] = dis.readUTF();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArray;
    }

    public static String[] readStringArray(String filename)
    {
        String[] stringArray = null;
        try {
            String path = "/" + filename;
            InputStream is = "".getClass().getResourceAsStream(path);
            DataInputStream dis = new DataInputStream(is);

            // The leading int sets the array length; if reading it fails, the method returns null.
            stringArray = new String[dis.readInt()];
            for (int i = 0; i < stringArray.length; i++) {
                stringArray[i] = dis.readUTF();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArray;
    }

    public static byte[][] readByteMatrix(String filename)
    {
        byte[][] matrix = null;
        try {
            String path = "/" + filename;
            InputStream is = "".getClass().getResourceAsStream(path);
            DataInputStream dis = new DataInputStream(is);

            // Dimension expressions evaluate left to right, so the first int is the row count and
            // the second the column count; bytes then follow row by row.
            matrix = new byte[dis.readInt()][dis.readInt()];
            for (int i = 0; i < matrix.length; i++) {
                for (int j = 0; j < matrix[i].length; j++) {
                    matrix[i][j] = dis.readByte();
                }
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matrix;
    }
}
