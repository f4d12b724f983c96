/*
 * Exercises QueueBluetooth against a StandInPrinter registered with BluetoothKit. connect reports
 * its state through a ConnectStateListener that appends to events, and each received answer is
 * appended to received. setUp registers the printer and tearDown unregisters it, so a test can
 * unregister it early to put it out of reach. PrinterEvents.await comes before every check that
 * depends on an asynchronous callback.
 */
package com.project.aimotech.bluetooth;

import static com.project.aimotech.printer.PrinterEvents.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.printer.StandInPrinter;

/**
 * The serial link as the printer drivers use it, on the stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueBluetoothTest {

    /**
     * Shared by all three listener callbacks; tests read its size and entries after await.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Answer bytes from every send are concatenated here in arrival order.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private StandInPrinter printer;

    @Before
    public void setUp() {
        // BluetoothKit gets the application context before any QueueBluetooth is created.
        BluetoothKit.init(RuntimeEnvironment.getApplication());
        // Registering before each test puts the printer in reach of connect by its MAC.
        printer = new StandInPrinter("M002-0001", "00:11:22:33:44:01", -60).register();
    }

    @After
    public void tearDown() {
        // Leaves no printer registered for the next test.
        printer.unregister();
    }

    /**
     * Starts a connection; its outcome arrives through the listener, and answers arrive through
     * the data callback.
     */
    private QueueBluetooth connect() {
        QueueBluetooth bluetooth = new QueueBluetooth();
        bluetooth.connect(printer.getMac(), new BluetoothKit.ConnectStateListener() {
            @Override
            public void onConnected(String name, String mac) {
                events.add("connected " + name + " " + mac);
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onConnectionFailed() {
                events.add("failed");
            }
        }, data -> received.write(data, 0, data.length));
        return bluetooth;
    }

    /**
     * Queued instructions go out in order and the answers come back in order; a printer switched
     * off is heard as a disconnect.
     */
    @Test
    public void answersComeBackInOrderAndAPrinterSwitchedOffIsHeardAsDisconnected() {
        // This battery value is the second byte expected in the answers below.
        printer.battery = 42;
        QueueBluetooth bluetooth = connect();
        await(() -> !events.isEmpty());
        assertEquals("connected M002-0001 00:11:22:33:44:01", events.get(0));

        // Two sends are queued back to back; the check waits for all four answer bytes and expects
        // the first send's pair before the second's.
        bluetooth.send(new byte[]{0x1F, 0x11}, new byte[]{0x08});
        bluetooth.send(new byte[]{0x1F, 0x11, 0x12});
        await(() -> received.size() == 4);
        assertArrayEquals(new byte[]{0x04, 42, 0x05, (byte) 0x98}, received.toByteArray());

        // Switching the printer off mid-connection must reach onDisconnected, giving a second
        // event.
        printer.unregister();
        await(() -> events.size() == 2);
        assertEquals("disconnected", events.get(1));
    }

    @Test
    public void connectingToAPrinterThatIsSwitchedOffFails() {
        // With no printer in reach, connect can only report failure.
        printer.unregister();

        connect();
        await(() -> !events.isEmpty());

        // A single "failed", with no connect or disconnect event around it.
        assertEquals(Arrays.asList("failed"), events);
    }
}
