/*
 * Stand-in: how a stand-in printer of the M210 family (names YCN-M210...) reads its serial link.
 * It takes TSPL and CPCL label programs, as the velnetec SDK and its CPCL manager send them. It is
 * not the device's firmware: it is written from what the app's drivers send and expect back.
 */
package stubs.printer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One link to a TSPL/CPCL printer. TSPL: SIZE w mm,h mm; GAP g,o (0,0: continuous paper);
 * DIRECTION 0|1 (1 turns the label half round); CLS; BITMAP x,y,widthBytes,height,mode,rows
 * (0 bits print); PRINT sets[,copies]; ESC ! ? answers the status byte (01 cover open, 04 no
 * paper). CPCL: "! offset hres vres height quantity", PAGE-WIDTH w, CG widthBytes height x y rows
 * (1 bits print), EG the same in hex, FORM, PRINT. Other lines are ignored.
 */
final class LabelLink {
    private static final int DOTS_PER_MM = 8;
    private static final Pattern BITMAP = Pattern.compile("BITMAP (\\d+),(\\d+),(\\d+),(\\d+),(\\d+),");
    private static final Pattern GRAPHIC = Pattern.compile("(CG|EG) (\\d+) (\\d+) (\\d+) (\\d+) ");
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private final StandInPrinter printer;
    private final DataInputStream in;
    private final OutputStream out;

    private int widthDots;
    private int heightDots;
    private boolean halfTurn;
    private boolean[][] dots;
    /** While a CPCL label is being read: its copies; 0 outside one. */
    private int cpclQuantity;

    LabelLink(StandInPrinter printer, DataInputStream in, OutputStream out) {
        this.printer = printer;
        this.in = in;
        this.out = out;
    }

    /** Reads commands until the app closes the link. */
    void serve() throws IOException {
        while (true) {
            command();
        }
    }

    private int read() throws IOException {
        return in.readUnsignedByte();
    }

    private byte[] read(int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    /**
     * Reads one line and carries it out. The raster of BITMAP, CG and EG follows its header on the
     * same line, so the header is matched as it comes in.
     */
    private void command() throws IOException {
        StringBuilder line = new StringBuilder();
        while (true) {
            int b = read();
            if (b == 0x1B && line.length() == 0) {
                if (read() == '!' && read() == '?') status();
                return;
            }
            if (b == '\n') break;
            if (b != '\r') line.append((char) b);
            if (b == ',' || b == ' ') {
                Matcher m = BITMAP.matcher(line);
                if (m.matches()) {
                    int wBytes = number(m, 3), height = number(m, 4);
                    place(number(m, 1), number(m, 2), wBytes, height, read(wBytes * height), false);
                    line.setLength(0);
                    continue;
                }
                m = GRAPHIC.matcher(line);
                if (m.matches()) {
                    int wBytes = number(m, 2), height = number(m, 3);
                    byte[] rows = m.group(1).equals("CG") ? read(wBytes * height) : hex(read(wBytes * height * 2));
                    place(number(m, 4), number(m, 5), wBytes, height, rows, true);
                    line.setLength(0);
                }
            }
        }
        String text = line.toString().trim();
        if (text.startsWith("!")) {
            // ! offset hres vres height quantity
            List<Integer> n = numbers(text);
            heightDots = n.size() > 3 ? n.get(3) : 0;
            cpclQuantity = n.size() > 4 ? Math.max(1, n.get(4)) : 1;
            widthDots = printer.headDots();
            halfTurn = false;
            dots = null;
        } else if (text.startsWith("PAGE-WIDTH")) {
            widthDots = numbers(text).get(0);
            dots = null;
        } else if (text.startsWith("SIZE")) {
            List<Double> mm = decimals(text);
            widthDots = (int) Math.round(mm.get(0) * DOTS_PER_MM);
            heightDots = (int) Math.round(mm.get(1) * DOTS_PER_MM);
            dots = null;
        } else if (text.startsWith("GAP-SENSE")) {
            printer.setPaperType(StandInPrinter.PAPER_GAP);
        } else if (text.startsWith("GAP")) {
            List<Double> gap = decimals(text);
            printer.setPaperType(!gap.isEmpty() && gap.get(0) > 0 ? StandInPrinter.PAPER_GAP : StandInPrinter.PAPER_CONTINUOUS);
        } else if (text.startsWith("DIRECTION")) {
            List<Integer> n = numbers(text);
            halfTurn = !n.isEmpty() && n.get(0) == 1;
        } else if (text.equals("CLS")) {
            dots = null;
        } else if (text.startsWith("PRINT")) {
            int copies;
            if (cpclQuantity > 0) {
                copies = cpclQuantity;
                cpclQuantity = 0;
            } else {
                List<Integer> n = numbers(text);
                copies = (n.isEmpty() ? 1 : n.get(0)) * (n.size() > 1 ? n.get(1) : 1);
            }
            for (int i = 0; i < copies; i++) {
                if (!printer.printPage(page())) break;
            }
        }
    }

    /** Answers ESC ! ?: 01 cover open, 04 no paper, 00 ready. */
    private void status() throws IOException {
        out.write(printer.faults());
        out.flush();
    }

    private boolean[][] canvas() {
        if (dots == null) dots = new boolean[Math.max(heightDots, 1)][Math.max(widthDots, 1)];
        return dots;
    }

    /** Puts a raster on the label, clipping what falls outside it. */
    private void place(int x0, int y0, int wBytes, int height, byte[] rows, boolean oneIsBlack) {
        boolean[][] canvas = canvas();
        for (int y = 0; y < height; y++) {
            int row = y0 + y;
            if (row < 0 || row >= canvas.length) continue;
            for (int x = 0; x < wBytes * 8; x++) {
                int col = x0 + x;
                if (col < 0 || col >= canvas[row].length) continue;
                boolean bit = (rows[y * wBytes + x / 8] >> (7 - x % 8) & 1) == 1;
                canvas[row][col] = bit == oneIsBlack;
            }
        }
    }

    /** The label as printed: turned half round for DIRECTION 1. */
    private boolean[][] page() {
        boolean[][] canvas = canvas();
        if (!halfTurn) return canvas;
        int h = canvas.length, w = canvas[0].length;
        boolean[][] turned = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) turned[h - 1 - y][w - 1 - x] = canvas[y][x];
        }
        return turned;
    }

    private static byte[] hex(byte[] text) {
        byte[] data = new byte[text.length / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(new String(text, i * 2, 2, StandardCharsets.US_ASCII), 16);
        }
        return data;
    }

    private static int number(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    private static List<Integer> numbers(String text) {
        List<Integer> list = new ArrayList<>();
        for (Double d : decimals(text)) list.add((int) Math.round(d));
        return list;
    }

    private static List<Double> decimals(String text) {
        List<Double> list = new ArrayList<>();
        Matcher m = NUMBER.matcher(text);
        while (m.find()) list.add(Double.parseDouble(m.group()));
        return list;
    }
}
