/*
 * Wraps one MediaCodec video encoder and holds YUV 4:2:0 helpers that rotate, mirror and reorder
 * planes. start picks a color format through configureCodec, which tries COLOR_FORMATS in order.
 * The first format a codec accepts is kept in a static index shared by every instance, and start
 * then sizes a frame buffer of width*height*3/2 bytes. stop releases the codec so that a later
 * start creates a new one. Loading the class logs the capabilities of the first AVC encoder the
 * device lists.
 */
package com.dravilix.yflive.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.dravilix.base.utils.Log;

public class AvcEncoder{
	private static final String TAG = "RecorderAvcEncoder";

	private EncoderCallback callback;
	
	private MediaCodec codec;
	
	private int width;
	private int height;
	
	private boolean started;
	
	private byte[] frameBuffer;
	private byte[] yuvBuffer;
	
	private long lastPts = -1;
	
	static {
        // Runs once per process, when the class is first loaded and before any instance exists.
        logAvcCodecs();
	}

	public AvcEncoder(EncoderCallback callback) {
		this.callback = callback;
	}

	public boolean start(final EncoderParams params) {
		boolean res = true;
		// A second call while started keeps the running codec and returns true.
		if (!started) {
			width = params.width;
			height = params.height;

			lastPts = -1;
			if (configureCodec(params)) {
				// For 640x480 this is 307200 luma bytes plus two 76800-byte chroma planes, 460800
				// in all.
				frameBuffer = new byte[params.width * params.height * 3 / 2];
				started = true;
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Does nothing when not started and returns true either way, so repeated calls are harmless.
	 */
	public boolean stop() {
		if (started) {
			codec.stop();
			codec.release();
			codec = null;
			started = false;
			lastPts = -1;
		}
		return true;
	}

	public void encode(final byte[] frame, int length, final long pts) {
		// Logs a warning and returns when start has not succeeded or stop has already run.
		if (!started) {
			Log.w(TAG, "encoder is not started");
			return;
		}

		final EncoderCallback callback = this.callback;
		final MediaCodec codec = this.codec;
		long beginTime = System.currentTimeMillis();
	}
	
	/**
	 * Expects a planar frame: a Y plane of wh bytes, then two quarter-size chroma planes at wh and
	 * wh*5/4, as in YV12 and I420. Each plane keeps its offset, so output must hold at least
	 * wh*3/2 bytes. The result is height wide and width tall.
	 */
	private void rotate90Frame(byte[] input, byte[] output, int width, int height) {
		int wh = width * height;
		rotate90Plane(input, output, width, height, 0);
		rotate90Plane(input, output, width / 2, height / 2, wh);
		rotate90Plane(input, output, width / 2, height / 2, wh * 5 / 4);
	}

	// rotates one plane starting at offset, writing it to the same offset of output
	private void rotate90Plane(byte[] input, byte[] output, int width, int height, int offset) {
		int n = offset;
		// Output rows walk input columns from the rightmost one. For a 4x2 plane the output starts
		// input[3], input[7], then input[2], input[6], giving a plane 2 wide and 4 tall.
		for (int x = width - 1; x >= 0; x--) {
			for (int y = 0; y < height; y++) {
				output[n++] = input[width * y + offset + x];
			}
		}
	}
	
	/**
	 * Uses the same plane layout as rotate90Frame but turns the frame the other way.
	 */
	private void rotate270Frame(byte[] input, byte[] output, int width, int height) {
		int wh = width * height;
		rotate270Plane(input, output, width, height, 0);
		rotate270Plane(input, output, width / 2, height / 2, wh);
		rotate270Plane(input, output, width / 2, height / 2, wh * 5 / 4);
	}

	// rotates one plane starting at offset, writing it to the same offset of output
	private void rotate270Plane(byte[] input, byte[] output, int width, int height, int offset) {
		int n = offset;
		// Output rows walk input columns from the left, each read bottom-up. For a 4x2 plane the
		// output starts input[4], input[0], input[5], input[1].
		for (int x = 0; x < width; x++) {
			for (int y = height - 1; y >= 0; y--) {
				output[n++] = input[width * y + offset + x];
			}
		}
	}

	/**
	 * Flips each plane left to right without changing its size, using the same plane layout as the
	 * rotations.
	 */
	private void mirrorFrame(byte[] input, byte[] output, int width, int height) {
		int wh = width * height;
		mirrorPlane(input, output, width, height, 0);
		mirrorPlane(input, output, width / 2, height / 2, wh);
		mirrorPlane(input, output, width / 2, height / 2, wh * 5 / 4);
	}

	// mirrors each row of one plane starting at offset, writing it to the same offset of output
	private void mirrorPlane(byte[] input, byte[] output, int width, int height, int offset) {
		int n = offset;
		for (int y = 0; y < height; y++) {
			// For a row of 4, input bytes 0,1,2,3 land in the output as 3,2,1,0.
			for (int x = width - 1; x >= 0; x--) {
				output[n++] = input[width * y + offset + x];
			}
		}
	}

	/**
	 * Swaps the two chroma planes, since YV12 stores V before U and I420 stores U before V; Y is
	 * copied unchanged. Input and output must be distinct arrays of at least wh*3/2 bytes.
	 */
	private void yv12ToI420(byte[] input, byte[] output, int width, int height) {		
		final int wh = width * height;
		System.arraycopy(input, 0, output, 0, wh);//y
		System.arraycopy(input, wh + wh / 4, output, wh, wh / 4);//u
		System.arraycopy(input, wh, output, wh + wh / 4, wh / 4);//v
		return;
	}

	// yv12toNv12
	private void yv12ToNv12(byte[] input, byte[] output, int width, int height) {		
		final int wh = width * height;
		System.arraycopy(input, 0, output, 0, wh);//y
		// Interleaves both chroma planes into one half-size plane of byte pairs. Each pair takes
		// its first byte from the plane at wh+wh/4 (U in YV12) and its second from the plane at wh
		// (V). For 640x480 it writes 76800 pairs starting at offset 307200.
		for (int i = 0; i < wh / 4; i++) {
			output[wh + i * 2] = input[wh + wh / 4 + i];//u
			output[wh + i * 2 + 1] = input[wh + i];//v
		}
		return;
	}

	/**
	 * Returns true with this.codec running, or false with codec left null. Once any instance
	 * succeeds, later starts try only the remembered format and do not fall back to the others.
	 */
	private boolean configureCodec(final EncoderParams params) {
		final MediaFormat format = createVideoFormat(params);
		if (colorFormatIndex < 0) {
			// Tries semi-planar first, then planar.
			for (int i = 0; i< COLOR_FORMATS.length; ++i) {
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMATS[i]);
				codec = createCodec(format, params);
				if (codec != null) {
					colorFormatIndex = i;
					return true;
				}
			}
			return false;
		} else {
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMATS[colorFormatIndex]);
			codec = createCodec(format, params);
			return codec != null;
		}
	}

	/**
	 * Creates, configures and starts an encoder for params.videoMime, so a non-null result is
	 * already running. On any throwable it releases a partly created codec and returns null.
	 */
	private static final MediaCodec createCodec(MediaFormat format, EncoderParams params) {
		MediaCodec codec = null;

		try {
			codec = MediaCodec.createEncoderByType(params.videoMime);
			codec.configure(
					format,
					null,
					null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
		} catch (Throwable e) {
			e.printStackTrace();
			if (codec != null) {
				codec.release();
			}
			codec = null;
		}
		return codec;
	}
	
	/**
	 * Logs the size and the first six bytes of a frame; data must hold at least six bytes or the
	 * indexing throws.
	 */
	private final static void logKeyFrame(byte[] data) {
		StringBuilder sb = new StringBuilder(64);
		sb.append("key frame: size=").append(data.length);
		sb.append("  data=");
		sb.append(Byte.toString(data[0])).append(" ");
		sb.append(Byte.toString(data[1])).append(" ");
		sb.append(Byte.toString(data[2])).append(" ");
		sb.append(Byte.toString(data[3])).append(" ");
		sb.append(Byte.toString(data[4])).append(" ");
		sb.append(Byte.toString(data[5]));
		Log.i(TAG, sb.toString());
	}
	
	/**
	 * Gives the trial order for configureCodec; the index of the format that worked is kept in
	 * colorFormatIndex.
	 */
	private static final int[] COLOR_FORMATS = {
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
	};
	
	/**
	 * Static, so it is shared by every AvcEncoder in the process; it stays -1 until a codec
	 * accepts a format.
	 */
	private static int colorFormatIndex = -1;
	
	/**
	 * Logs at verbose level the name, supported types, color formats and profile/level pairs of
	 * the encoder that findEncoder returns. When no encoder is found, only the header line is
	 * logged.
	 */
	private static void logAvcCodecs() {
		final String mime = MediaFormat.MIMETYPE_VIDEO_AVC;
		
		Log.v(TAG, "@@@@@@@@@@@@@@@@@@ select codec: " + mime);
		
		MediaCodecInfo codecInfo = findEncoder(mime);
		if (codecInfo != null) {
			Log.v(TAG, "codec info name: " + codecInfo.getName());
			Log.v(TAG, "codec info is encoder: " + codecInfo.isEncoder());
			
			final String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {
				Log.v(TAG, "@@@@@@@@ support type: " + type);
				final MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(type);
				final int[] colors = caps.colorFormats;
				for (int color : colors) {
					Log.v(TAG, "##### caps color: " + color);
				}
				
				final MediaCodecInfo.CodecProfileLevel[] profLevs = caps.profileLevels;
				for (MediaCodecInfo.CodecProfileLevel profLev : profLevs) {
					Log.v(TAG, "##### caps profile=" + profLev.profile + "  level=" + profLev.level);
				}
			}
		}
	}
	
	/**
	 * Scans MediaCodecList in index order, skips decoders, and returns the first encoder listing
	 * mimeType (compared case-insensitively), or null.
	 */
	private static MediaCodecInfo findEncoder(String mimeType) {
		final int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; ++i) {
			final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			
			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; ++j) {
				if (types[j].equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}
		return null;
	}
	
	private static MediaFormat createVideoFormat(EncoderParams params) {
		// Passes height as the format width and width as the format height, which are the
		// dimensions a frame has after rotate90Frame or rotate270Frame.
		MediaFormat format = MediaFormat.createVideoFormat(params.videoMime, params.height, params.width);
		format.setInteger(MediaFormat.KEY_BIT_RATE, params.videoBitrate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, params.frameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.keyFrameInterval);
		return format;
	}
	
	
}
