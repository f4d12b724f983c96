package com.project.aimotech.printer;

/**
 * A printer heard by a scan. Sorting puts the strongest signal first.
 */
public class PrinterDevice implements Comparable<PrinterDevice> {
	private final String mac;
	private final String name;
	private final int rssi;

	public PrinterDevice(String mac, String name, int rssi) {
		this.mac = mac;
		this.name = name;
		this.rssi = rssi;
	}

	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	/**
	 * Signal strength in dBm, closer to 0 when the printer is near.
	 */
	public int getRssi() {
		return rssi;
	}

	@Override
	public int compareTo(PrinterDevice other) {
		return Integer.compare(other.rssi, rssi);
	}
}
