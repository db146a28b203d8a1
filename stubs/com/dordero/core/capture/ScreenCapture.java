// Plain stand-in for the rooted device's screen-capture engine (and its live stream) behind
// AppRecordManager: these machines have no root, screen encoder or stream host. A recording
// becomes a small valid MP4 (ftyp + moov with one empty video track) at the requested path; a live
// session (no path) sends nothing.
package com.dordero.core.capture;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public class ScreenCapture {
	private final String mPath;
	private final int mWidth;
	private final int mHeight;

	/** Keys as RecordManager.KEY_*, plus "rotate". */
	public ScreenCapture(Map<String, Object> config) {
		mPath = (String) config.get("videoDstFilePath");
		int h = new int[]{360, 480, 720, 1080}[Math.max(0, Arrays.asList("fd", "sd", "hd", "uhd").indexOf(config.get("videoDefinition")))];
		int w = h * 16 / 9;
		Object rotate = config.get("rotate");
		boolean portrait = rotate == null || (Integer) rotate % 180 == 0;
		mWidth = portrait ? h : w;
		mHeight = portrait ? w : h;
	}

	/** 0 = this device can capture. */
	public static int isSupported() {
		return 0;
	}

	/** Opens "<path>.tmp" while recording. */
	public void start() throws IOException {
		if (mPath != null) {
			new FileOutputStream(mPath + ".tmp").close();
		}
	}

	/** Writes the video into "<path>.tmp" and renames it to the path. */
	public void stop(int seconds) throws IOException {
		if (mPath == null) {
			return;
		}
		int time = (int) (System.currentTimeMillis() / 1000 + 2082844800L);
		int ms = seconds * 1000;
		int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
		byte[] stbl = box("stbl", box("stsd", ints(0, 0)), box("stts", ints(0, 0)), box("stsc", ints(0, 0)),
				box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)));
		byte[] minf = box("minf", box("vmhd", ints(1, 0, 0)),
				box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
		byte[] mdia = box("mdia", box("mdhd", ints(0, time, time, 1000, ms, 0x55C40000)),
				box("hdlr", ints(0, 0), "vide".getBytes(), ints(0, 0, 0), "VideoHandler\0".getBytes()), minf);
		byte[] trak = box("trak", box("tkhd", ints(3, time, time, 1, 0, ms, 0, 0, 0, 0), ints(matrix),
				ints(mWidth << 16, mHeight << 16)), mdia);
		byte[] moov = box("moov", box("mvhd", ints(0, time, time, 1000, ms, 0x10000, 0x01000000, 0, 0), ints(matrix),
				ints(0, 0, 0, 0, 0, 0, 2)), trak);
		File tmp = new File(mPath + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(box("ftyp", "isom".getBytes(), ints(512), "isomiso2mp41".getBytes()));
			out.write(moov);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(new File(mPath))) {
			throw new IOException("rename failed: " + tmp);
		}
	}

	private static byte[] box(String type, byte[]... parts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int length = 8;
		for (byte[] part : parts) {
			length += part.length;
		}
		out.writeInt(length);
		out.writeBytes(type);
		for (byte[] part : parts) {
			out.write(part);
		}
		return bytes.toByteArray();
	}

	private static byte[] ints(int... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int v : values) {
			out.writeInt(v);
		}
		return bytes.toByteArray();
	}
}
