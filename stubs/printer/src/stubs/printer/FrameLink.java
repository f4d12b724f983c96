/*
 * Stand-in: how a stand-in printer of the M3 family (names D68..., BWM..., YCN-M3... and other
 * names that the app drives through LPAPI) reads its serial link: the frames of the LPAPI
 * stand-in (stubs/lpapi). It is not the device's firmware: it is written from what the app's
 * driver sends and expects back.
 */
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One link in LPAPI frames: 7E 44, command, payload length (4 bytes, little-endian), payload,
 * XOR of the payload. 01 (who are you) is answered by 81 "name\nversion"; 02 (a page: density,
 * speed, gap type, copies, width in bytes, height, rows with 1 for a dot) by 82: status (01
 * cover open, 04 no paper, 80 a damaged frame) and the copies printed.
 */
final class FrameLink {
    private final StandInPrinter printer;
    private final DataInputStream in;
    private final OutputStream out;

    FrameLink(StandInPrinter printer, DataInputStream in, OutputStream out) {
        this.printer = printer;
        this.in = in;
        this.out = out;
    }

    /** Reads frames until the app closes the link; bytes outside a frame are skipped. */
    void serve() throws IOException {
        while (true) {
            if (read() != 0x7E || read() != 0x44) continue;
            int command = read();
            byte[] length = read(4);
            int n = (length[0] & 0xFF) | (length[1] & 0xFF) << 8 | (length[2] & 0xFF) << 16 | (length[3] & 0xFF) << 24;
            byte[] payload = read(n);
            int check = 0;
            for (byte b : payload) check ^= b;
            boolean intact = (byte) check == (byte) read();
            if (command == 0x01) {
                answer(0x81, (printer.getName() + "\n" + printer.versionText()).getBytes(StandardCharsets.UTF_8));
            } else if (command == 0x02) {
                int printed = intact ? page(payload) : -1;
                int status = printed < 0 ? 0x80 : printer.faults();
                printed = Math.max(printed, 0);
                answer(0x82, new byte[]{(byte) status, (byte) printed, (byte) (printed >> 8)});
            }
        }
    }

    /** Prints the page's copies; gives the copies printed, -1 for a page that does not add up. */
    private int page(byte[] p) throws IOException {
        if (p.length < 9) return -1;
        int density = p[0];
        int gapType = p[2] & 0xFF;
        int copies = (p[3] & 0xFF) | (p[4] & 0xFF) << 8;
        int wBytes = (p[5] & 0xFF) | (p[6] & 0xFF) << 8;
        int height = (p[7] & 0xFF) | (p[8] & 0xFF) << 8;
        if (p.length != 9 + wBytes * height) return -1;
        if (density >= 0) printer.setDensity(density);
        // Gap types as the app numbers paper: 0 continuous, 2 gap, 3 black mark.
        printer.setPaperType(gapType == 0 ? StandInPrinter.PAPER_CONTINUOUS
                : gapType == 3 ? StandInPrinter.PAPER_BLACK_MARK : StandInPrinter.PAPER_GAP);
        boolean[][] dots = new boolean[height][wBytes * 8];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < wBytes * 8; x++) {
                dots[y][x] = (p[9 + y * wBytes + x / 8] >> (7 - x % 8) & 1) == 1;
            }
        }
        int printed = 0;
        while (printed < copies && printer.printPage(dots)) printed++;
        return printed;
    }

    private void answer(int command, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int n = payload.length;
        frame.write(new byte[]{0x7E, 0x44, (byte) command, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        frame.write(payload);
        int check = 0;
        for (byte b : payload) check ^= b;
        frame.write(check);
        out.write(frame.toByteArray());
        out.flush();
    }

    private int read() throws IOException {
        return in.readUnsignedByte();
    }

    private byte[] read(int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }
}
