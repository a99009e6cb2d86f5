/*
 * Records frames drawn on an Android Canvas into an H.264 MP4 file: a MediaCodec encoder takes
 * frames from its input Surface, and a MediaMuxer writes the encoded samples. After create, each
 * frame is beginFrame, drawing on the returned Canvas, then endFrame with that Canvas. beginFrame
 * first drains finished output so that the encoder does not back up. stopRecording sends end of
 * stream, drains the rest and releases the codec, surface and muxer. Timestamps are generated at a
 * fixed 18 frames per second, not taken from real time.
 */
package app;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoRecorder {
	private MediaCodec codec;
	private MediaMuxer muxer;
	private Surface surface;
	private int offsetX, offsetY;
	private long presentationUs;
	private int width, height;

	private boolean muxerStarted;
	private int trackIndex;
	private MediaCodec.BufferInfo bufferInfo;

	/**
	 * Builds the encoder at once and wraps its IOException in a RuntimeException, so a bad path
	 * fails at construction.
	 */
	private VideoRecorder(String path, int width, int height, int offsetx, int offsety) {
		offsetX = offsetx;
		offsetY = offsety;
		this.width = width;
		this.height = height;
		try {
			prepareEncoder(new File(path));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		framePixels = new int[width * height];
		prevPixels = new int[width * height];
	}
	/**
	 * Offsets are fixed at 0 here.
	 */
	public static VideoRecorder create(String path, int width, int height) {
		return new VideoRecorder(path, width, height, 0, 0);
	}
	/**
	 * When endOfStream is true, sends end-of-stream and loops until the encoder reports it.
	 * When it is false, returns as soon as no output is ready within the timeout.
	 */
	private void drainEncoder(boolean endOfStream) {
		Log.d(TAG, "drainEncoder(" + endOfStream + ")");

		if (endOfStream) {
			Log.d(TAG, "sending EOS to encoder");
			codec.signalEndOfInputStream();
		}

		ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
		while (true) {
			// Waits up to 10000 microseconds (10 ms) for each output buffer.
			int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000);
			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream) {
					break;
				} else {
					Log.d(TAG, "no output available, spinning to await EOS");
				}
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				encoderOutputBuffers = codec.getOutputBuffers();
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The muxer track can be added only once, from the encoder's real output format,
				// so a second format change is fatal.
				if (muxerStarted) throw new RuntimeException("format changed twice");

				MediaFormat newFormat = codec.getOutputFormat();
				Log.d(TAG, "encoder output format changed: " + newFormat);
				trackIndex = muxer.addTrack(newFormat);
				muxer.start();
				muxerStarted = true;

			} else if (encoderStatus < 0) {
				Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
			} else { // encoderStatus >= 0
				ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
				if (encodedData == null) {
					throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
							" was null");
				}

				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// The codec config data reaches the muxer through the output format
					// added on INFO_OUTPUT_FORMAT_CHANGED.  Ignore it.
					Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
					bufferInfo.size = 0;
				}

				if (bufferInfo.size != 0) {
					if (!muxerStarted) {
						throw new RuntimeException("muxer hasn't started");
					}

					((Buffer) encodedData).position(bufferInfo.offset);
					((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);

					// Each written sample gets the next synthetic timestamp, 1000000 / 18 = 55555
					// microseconds apart by integer division, whatever time the frame was drawn.
					bufferInfo.presentationTimeUs = presentationUs;
					presentationUs += 1000000/FRAMES_PER_SEC;

					muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
					Log.d(TAG, "sent " + bufferInfo.size + " bytes to muxer");
				}

				// Every dequeued buffer is handed back, written or not, so the encoder keeps free
				// output buffers.
				codec.releaseOutputBuffer(encoderStatus, false);

				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					if (!endOfStream) {
						Log.w(TAG, "reached end of stream unexpectedly");
					} else {
						Log.d(TAG, "end of stream reached");
					}
					break;      // out of while
				}
			}
		}
	}


	private void prepareEncoder(File outputFile) throws IOException {
		bufferInfo = new MediaCodec.BufferInfo();
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

		// COLOR_FormatSurface makes the encoder read frames from the Surface created below rather
		// than from byte buffers; the bit rate is 4,000,000 bits per second and a key frame comes
		// every 5 seconds.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 4000000);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SEC);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
		Log.d(TAG, "format: " + format);


		codec = MediaCodec.createEncoderByType(MIME_TYPE);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// The input surface must be created after configure and before start.
		surface = codec.createInputSurface();
		codec.start();

		// Create a MediaMuxer.  We can't add the video track and start() the muxer here,
		// because our MediaFormat doesn't have the Magic Goodies.  These can only be
		// obtained from the encoder after it has started processing data.
		Log.d(TAG, "output will go to " + outputFile);
		muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

		// Stays -1 until the first output format change adds the track.
		trackIndex = -1;
		muxerStarted = false;
	}
	/**
	 * Releases encoder resources.
	 */
	private void releaseEncoder() {
		Log.d(TAG, "releasing encoder objects");
		if (codec != null) {
			codec.stop();
			codec.release();
			codec = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (muxer != null) {
			// Stopping a muxer that never started throws, hence the check.
			if (muxerStarted) muxer.stop();
			muxer.release();
			muxer = null;
		}
	}

	/**
	 * Must be the last call; afterwards the codec, surface and muxer are null.
	 */
	public void stopRecording() {
		drainEncoder(true); // send EOS
		releaseEncoder();
	}

	/**
	 * Returns null if the surface cannot be locked, so callers must check before drawing.
	 */
	public Canvas beginFrame() {
		drainEncoder(false);
		Canvas canvas = null;

		try {
			canvas = surface.lockCanvas(null);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (Surface.OutOfResourcesException oore) {
			oore.printStackTrace();
		}

		return canvas;
	}

	/**
	 * Posting the canvas submits the drawn frame to the encoder's input surface; it must be the
	 * canvas that beginFrame returned.
	 */
	public void endFrame(Canvas canvas) {
		surface.unlockCanvasAndPost(canvas);
	}

	private static final String     TAG = "SoftInput";
	private static final String     MIME_TYPE = "video/avc";
	/**
	 * Also sets the timestamp step: each written sample advances by 1000000 / 18 microseconds.
	 */
	private static final int FRAMES_PER_SEC = 18;
	private static final int IFRAME_INTERVAL = 5;


	int[] framePixels;
	int[] prevPixels;
}
