/*
 * Base for invoice layouts: subclasses combine small helpers that each write one short command to
 * the socket with text helpers that wrap a string by byte width. Width counts a character above
 * 255 as two bytes and any other as one, so Chinese text fills a line twice as fast as digits.
 * Every write goes through writeToOutputStream.
 */
package com.solrodor.hht5.invoice.command;

import android.bluetooth.BluetoothSocket;

import com.google.common.base.Joiner;
import com.solrodor.hht5.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class InvoicePrintCommand extends PrintCommand {
	public static final String SEPARATOR = "\r\n";

	public InvoicePrintCommand(final String deviceName, final BluetoothSocket bluetoothSocket) {
		super(deviceName, bluetoothSocket);
	}

	@Override
	public DetectResult getDetectResult() {
		return getDetectResult(DetectResultType.INVOICES);
	}

	/**
	 * The byte cast keeps only the low eight bits, so values up to 255 go out unchanged (170 is
	 * sent as 0xAA) and larger ones wrap.
	 */
	protected void printLine(int lineSize) {
		writeToOutputStream(new byte[] { 0x1B, 0x4A, (byte) lineSize });
	}

	protected void locateNextPage() {
		writeToOutputStream(new byte[]{0x0C});
	}


	protected void setLeftSpace(int size) {
		writeToOutputStream(new byte[] { 0x1D, 0x4C, (byte) size, 0x00 });
	}

	protected void setFontSize(int size) {
		writeToOutputStream(new byte[] { 0x1D, 0x21, (byte) size });
	}

	protected void printStringAndNewLine(String string) {
		printString(string);
		nextLine();
	}

	private void nextLine() {
		writeToOutputStream(new byte[] { 0x0A });
	}

	/**
	 * Each command is written and flushed at once. An IOException is only printed and noted for
	 * printBody, so callers carry on issuing commands after a failed write.
	 */
	private void writeToOutputStream(byte[] buffer) {
		try {
			bluetoothSocket.getOutputStream().write(buffer);
			bluetoothSocket.getOutputStream().flush();
		} catch (IOException e) {
			writeFailed = true;
			e.printStackTrace();
		}
	}

	protected int countLines(String src, int bytesEachLine) {
		return countLines(src, bytesEachLine, bytesEachLine);
	}

	protected int countLines(String src, int firstLineByte, int nextLineByte) {
		return format(src, firstLineByte, nextLineByte).size();
	}

	protected String getStrFirst(String src, int firstLineByte) {
		return format(src, firstLineByte).get(0);
	}

	protected String getStrNext(String src, int firstLineByte, int nextLineByte) {
		List<String> stringList = format(src, firstLineByte, nextLineByte);
		// Removes the first line from a freshly built list. The rest are joined with CRLF, so a
		// one-line source gives an empty string.
		stringList.remove(0);
		return Joiner.on(SEPARATOR).join(stringList.iterator());
	}

	protected void setLineSize(int lineSize) {
		writeToOutputStream(new byte[] { 0x1B, 0x33, (byte) lineSize });
	}

	protected String formatString(String src, int bytesEachLine) {
		List<String> stringList = format(src, bytesEachLine);
		return Joiner.on(SEPARATOR).join(stringList.iterator());
	}

	public List<String> format(String src, int eachLineByte) {
		return format(src, eachLineByte, eachLineByte);
	}

	/**
	 * Example with 14 and 14: 7 Chinese characters close a line at exactly 14 bytes, but a Chinese
	 * character arriving at 13 bytes closes it at 15. Blank input returns one empty line, so
	 * countLines gives 1, not 0.
	 */
	public List<String> format(String src, int bytesInFirstLine, int bytesInOtherLines) {

		List<String> formatStr = new ArrayList<String>();

		if (StringUtil.isBlank(src)) {
			formatStr.add("");
			return formatStr;
		}

		int bytes = 0;
		String line = "";
		for (int i = 0; i < src.length(); i++) {
			if (src.charAt(i) > 255) {
				bytes = bytes + 2;
			} else {
				bytes = bytes + 1;
			}
			line = line + src.charAt(i);

			// formatStr is empty only until the first line is closed, so the first-line limit
			// applies to that line alone.
			int maxBytes = formatStr.isEmpty() ? bytesInFirstLine : bytesInOtherLines;
			if (bytes >= maxBytes) {
				formatStr.add(line);
				line = "";
				bytes = 0;
			}

		}
		if(line.length() > 0) {
			formatStr.add(line);
		}

		return formatStr;
	}

	protected void printStringOneLine(String totalChargeString, int leftSpace) {
		setLeftSpace(leftSpace);
		printStringAndNewLine(totalChargeString);
	}

}
