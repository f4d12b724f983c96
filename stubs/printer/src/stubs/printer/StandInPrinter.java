/*
 * Stand-in for a Bluetooth thermal label printer of the M110 family (names M002.../Q002..., a
 * 48 mm head) or the M200 family (M006.../Q006..., a 72 mm head), speaking the byte protocol that
 * printer.QuinPrinter sends over the serial link; of the M210 family (YCN-M210...), taking the
 * TSPL and CPCL labels of the velnetec SDK stand-in (LabelLink); or of the M3 family (D68...,
 * BWM..., YCN-M3... and any other name, as PrinterKit tells them apart), taking the frames of the
 * LPAPI stand-in (FrameLink). It is not the device's firmware: it is written from what the app
 * sends and expects back. Each printed page is written as a PNG under target/printed/.
 */
package stubs.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * A printer the app can find by discovery and link to. {@link #register()} puts it in range;
 * {@link #unregister()} switches it off. Its state (paper, cover, battery, ...) is what it
 * reports when asked, and what it was told (density, paper type, pages) can be read back.
 */
public class StandInPrinter {
    /** Paper types as the printer is told them. */
    public static final int PAPER_CONTINUOUS = 0x0B, PAPER_GAP = 0x0A, PAPER_BLACK_MARK = 0x26;

    /** Paper speed: 1600 dot rows a second is 200 mm/s. */
    private static final int DOT_ROWS_PER_SECOND = 1600;

    /** How the printer reads its link, from its name as PrinterKit picks the driver. */
    private enum Family { QUIN, LABEL, FRAME }

    private final String name;
    private final String mac;
    private final int rssi;
    private final Family family;
    /** Bytes per dot row of the head: 8 dots a mm. */
    private final int headBytes;
    private final File outDir;

    public volatile boolean hasPaper = true;
    public volatile boolean isCoverClosed = true;
    /** Reported as is, in percent; the codes A1, A2 and A3 stand for 3, 5 and 10 %. */
    public volatile int battery = 80;
    /** The auto power-off setting, 0 = never. */
    public volatile int autoPower = 3;
    public volatile int[] version = {1, 0, 6};

    private volatile int density = -1;
    private final List<Integer> paperTypes = Collections.synchronizedList(new ArrayList<>());
    private volatile int margin;
    private volatile byte[] installedFirmware;
    private final List<Page> pages = Collections.synchronizedList(new ArrayList<>());
    /** The open link of a printer of the M110 family, which tells its state as it changes. */
    private volatile Link link;

    public StandInPrinter(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.headBytes = name.startsWith("M006") || name.startsWith("Q006") ? 72 : 48;
        if (name.startsWith("M002") || name.startsWith("Q002") || name.startsWith("M006") || name.startsWith("Q006")) {
            this.family = Family.QUIN;
        } else if (name.startsWith("YCN-M210")) {
            this.family = Family.LABEL;
        } else {
            this.family = Family.FRAME;
        }
        this.outDir = new File(System.getProperty("stubs.printer.out", "target/printed"));
    }

    /**
     * Switches the printer on in range of the phone, whose Bluetooth is on: it answers discovery
     * and takes the next RFCOMM link. Printers of the M210 and M3 families are already paired with
     * the phone, as their SDKs open bonded printers.
     */
    public StandInPrinter register() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        Shadows.shadowOf(device()).setName(name);
        if (family != Family.QUIN) {
            Shadows.shadowOf(device()).setBondState(BluetoothDevice.BOND_BONDED);
            Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
            bonded.add(device());
            Shadows.shadowOf(adapter).setBondedDevices(bonded);
        }
        Air.add(this);
        return this;
    }

    /** Switches the printer off; a link to it drops. */
    public void unregister() {
        Air.remove(this);
    }

    /** Opens or closes the cover; a linked M110 printer says so at once. */
    public void setCoverClosed(boolean closed) throws IOException {
        isCoverClosed = closed;
        Link now = link;
        if (now != null) now.answer(0x05, closed ? 0x98 : 0x99);
    }

    /** Takes the paper out or puts it back; a linked M110 printer says so at once. */
    public void setHasPaper(boolean has) throws IOException {
        hasPaper = has;
        Link now = link;
        if (now != null) now.answer(0x06, has ? 0x89 : 0x88);
    }

    BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    /** The last density set, -1 if none. */
    public int getDensity() {
        return density;
    }

    /** The last paper type set (PAPER_*), -1 if none. */
    public int getPaperType() {
        synchronized (paperTypes) {
            return paperTypes.isEmpty() ? -1 : paperTypes.get(paperTypes.size() - 1);
        }
    }

    /** Every paper type set, oldest first. */
    public List<Integer> getPaperTypes() {
        synchronized (paperTypes) {
            return new ArrayList<>(paperTypes);
        }
    }

    /** The firmware image accepted with "brush do", or null. */
    public byte[] getInstalledFirmware() {
        return installedFirmware;
    }

    /** The pages printed so far, oldest first. */
    public List<Page> getPages() {
        synchronized (pages) {
            return new ArrayList<>(pages);
        }
    }

    /**
     * Reads commands from the link until the app closes it, answering queries as they come.
     */
    void serve(InputStream fromApp, OutputStream out) {
        DataInputStream in = new DataInputStream(fromApp);
        try {
            if (family == Family.LABEL) {
                new LabelLink(this, in, out).serve();
            } else if (family == Family.FRAME) {
                new FrameLink(this, in, out).serve();
            } else {
                Link link = new Link(in, out);
                this.link = link;
                while (true) {
                    link.command();
                }
            }
        } catch (IOException end) {
            // the app closed the link, or the printer was switched off
            this.link = null;
        }
    }

    /** Dots across the head. */
    int headDots() {
        return headBytes * 8;
    }

    void setDensity(int density) {
        this.density = density;
    }

    void setPaperType(int paperType) {
        paperTypes.add(paperType);
    }

    /** The version as text, "1.0.6". */
    String versionText() {
        int[] v = version;
        return v[0] + "." + v[1] + "." + v[2];
    }

    /** Fault bits as TSPL's status byte has them: 01 cover open, 04 no paper; 0 when ready. */
    int faults() {
        return (isCoverClosed ? 0 : 0x01) | (hasPaper ? 0 : 0x04);
    }

    /**
     * Prints one page, taking the time the paper needs; false (nothing printed) without paper or
     * with the cover open.
     */
    boolean printPage(boolean[][] dots) throws IOException {
        if (faults() != 0) {
            return false;
        }
        Page page = new Page(dots, new File(outDir, String.format("%s-%03d.png", name, pages.size() + 1)));
        page.write();
        try {
            Thread.sleep(dots.length * 1000L / DOT_ROWS_PER_SECOND);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        pages.add(page);
        return true;
    }

    /** One serial link: its command reader and the repeat block being gathered, if any. */
    private class Link {
        private final DataInputStream in;
        private final OutputStream out;
        private int repeat;
        private List<boolean[][]> repeated;

        Link(DataInputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        private int read() throws IOException {
            return in.readUnsignedByte();
        }

        private byte[] read(int length) throws IOException {
            byte[] data = new byte[length];
            in.readFully(data);
            return data;
        }

        private synchronized void answer(int... bytes) throws IOException {
            byte[] data = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
            out.write(data);
            out.flush();
        }

        /** Reads and carries out one command; an unknown byte is skipped. */
        void command() throws IOException {
            switch (read()) {
                case 0x1B:
                    escape();
                    break;
                case 0x1D:
                    if (read() == 0x76 && read() == 0x30) {
                        read(); // mode
                        int wBytes = read() | read() << 8;
                        int height = read() | read() << 8;
                        image(wBytes, height, read(wBytes * height));
                    }
                    break;
                case 0x1F:
                    if (read() == 0x11) setting(read());
                    break;
                default:
                    break;
            }
        }

        private void escape() throws IOException {
            switch (read()) {
                case 0x40: // init; the margin set before it stays
                    break;
                case 0x4E:
                    if (read() == 0x07) autoPower = read();
                    break;
                default:
                    break;
            }
        }

        private void setting(int code) throws IOException {
            switch (code) {
                case 0x02: density = read(); break;
                case 0x23: read(); break; // speed
                case 0x24: margin = read(); break;
                case PAPER_CONTINUOUS:
                case PAPER_GAP:
                case PAPER_BLACK_MARK:
                    paperTypes.add(code);
                    break;
                case 0x08: answer(0x04, battery); break;
                case 0x11: answer(0x06, hasPaper ? 0x89 : 0x88); break;
                case 0x12: answer(0x05, isCoverClosed ? 0x98 : 0x99); break;
                case 0x07: answer(0x07, version[0], version[1], version[2]); break;
                case 0x0E: answer(0x09, autoPower); break;
                case 0x21: // repeat the following images n times
                    repeat = read();
                    repeated = new ArrayList<>();
                    break;
                case 0x22: // end of the repeat block
                    if (repeated != null) {
                        List<boolean[][]> block = repeated;
                        repeated = null;
                        boolean printed = false;
                        for (int i = 0; i < repeat; i++) {
                            for (boolean[][] dots : block) printed |= print(dots);
                        }
                        if (printed) done();
                    }
                    break;
                case 0x14: // firmware length, little-endian, then the image itself
                    byte[] length = read(4);
                    int firmwareLength = (length[0] & 0xFF) | (length[1] & 0xFF) << 8
                            | (length[2] & 0xFF) << 16 | (length[3] & 0xFF) << 24;
                    receiveFirmware(firmwareLength);
                    break;
                case 0x15: // install the image just received
                    installedFirmware = pendingFirmware;
                    pendingFirmware = null;
                    break;
                case 0x16: // drop it
                    pendingFirmware = null;
                    break;
                default:
                    break;
            }
        }

        private byte[] pendingFirmware;

        /** Takes the announced number of bytes and answers with their CRC-32, little-endian. */
        private void receiveFirmware(int length) throws IOException {
            byte[] image = read(length);
            CRC32 crc = new CRC32();
            crc.update(image);
            long c = crc.getValue();
            pendingFirmware = image;
            answer(0x0A, (int) c & 0xFF, (int) (c >> 8) & 0xFF, (int) (c >> 16) & 0xFF, (int) (c >> 24) & 0xFF);
        }

        /**
         * Places the raster on the head after the margin (in bytes), clipping what is wider, and
         * prints it, or keeps it for the repeat block being gathered.
         */
        private void image(int wBytes, int height, byte[] raster) throws IOException {
            boolean[][] dots = new boolean[height][headBytes * 8];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < wBytes * 8; x++) {
                    int col = margin * 8 + x;
                    if (col >= headBytes * 8) break;
                    dots[y][col] = (raster[y * wBytes + x / 8] >> (7 - x % 8) & 1) == 1;
                }
            }
            if (repeated != null) {
                repeated.add(dots);
            } else if (print(dots)) {
                done();
            }
        }

        /**
         * "Print complete" is said once the printer has nothing more to print: a page that
         * arrived while the last one was printing belongs to the same run.
         */
        private void done() throws IOException {
            if (in.available() == 0) answer(0x0F, 0x0C);
        }

        /** Without paper or with the cover open nothing is printed, and the printer says why. */
        private boolean print(boolean[][] dots) throws IOException {
            if (!isCoverClosed) {
                answer(0x05, 0x99);
                return false;
            }
            if (!hasPaper) {
                answer(0x06, 0x88);
                return false;
            }
            return printPage(dots);
        }
    }

    /** One printed page: its dots across the whole head, and the PNG it was written to. */
    public static class Page {
        private final boolean[][] dots;
        private final File file;

        Page(boolean[][] dots, File file) {
            this.dots = dots;
            this.file = file;
        }

        public int getWidth() {
            return dots.length == 0 ? 0 : dots[0].length;
        }

        public int getHeight() {
            return dots.length;
        }

        public boolean isBlack(int x, int y) {
            return dots[y][x];
        }

        public File getFile() {
            return file;
        }

        private void write() throws IOException {
            BufferedImage image = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                    BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < getHeight(); y++) {
                for (int x = 0; x < getWidth(); x++) {
                    image.setRGB(x, y, dots[y][x] ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        }
    }
}
