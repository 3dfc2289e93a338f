// Stand-in for the printer SDK's command byte helper: join puts the commands end to end, in order.
package com.starmicronics.starioextension;

import java.io.ByteArrayOutputStream;
import java.util.List;

final class CommandByteUtils {
    static byte[] join(List<byte[]> commands) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] c : commands) {
            out.write(c, 0, c.length);
        }
        return out.toByteArray();
    }
}
