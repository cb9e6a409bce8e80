package ixririo.apps.forine.notifyserver.api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The wire format of a message's data after its channel: the count, then each string.
 */
public class Utils {

    public static String[] readStringArray(DataInputStream in) throws IOException {
        // A negative count throws NegativeArraySizeException.
        String[] array = new String[in.readInt()];

        for (int i = 0; i < array.length; i++)
            array[i] = in.readUTF();

        return array;
    }

    public static void writeStringArray(DataOutputStream out, String[] array) throws IOException {
        out.writeInt(array.length);

        // A string over 65535 encoded bytes throws, with the count and earlier strings already
        // written.
        for (String s : array)
            out.writeUTF(s);
    }

}
