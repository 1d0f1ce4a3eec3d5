package com.dravilix.yflive.jni;

/**
 * Transcode JNI interface.
 */
public class LiveJni {
	/**
	 * TAG is also the lock object that getInstance synchronizes on.
	 */
	private static final String TAG = "LiveJni_JAVA";
	
	private long m_nLivePushContext;

	private static LiveJni sInstance;

	/**
	 * Static, so the native log path can be set at most once per process, however many times
	 * setLiveLogPath is called.
	 */
	private static volatile boolean mIsHaveSetLogPath;
	
	LiveEventListener mCallback;

	
	// load shard library.
	static {
		// Both libraries load when the class initialises. If either fails, UnsatisfiedLinkError is
		// thrown and no native method here is usable.
		System.loadLibrary("ijkffmpeg");
		System.loadLibrary("transcode");
		mIsHaveSetLogPath = false;
	}
	
	/**
	 * Nothing in Java calls this method. Events are dropped while no listener is set, which is
	 * before init and after uninit.
	 */
	private void postEventFromNative(int msgID, int wParam, int lParam) {
		if (mCallback != null) {
        	mCallback.onEvent(msgID, wParam, lParam);
        }
	}
	

	/**
	 * Get LiveJni instance.
	 * @return Instance of the LiveJni class.
	 */
	public static LiveJni getInstance() {
		// Checked again under the lock so two threads racing here create only one instance.
		if (sInstance == null) {
			synchronized (TAG) {
				if (sInstance == null) {
					sInstance = new LiveJni();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Constructor.
	 */
	private LiveJni() {
	}

	/**
	 * Initializes the Jni callback method.
	 * @param cb LiveEventListener instance.
	 */
	public void init(LiveEventListener cb) {
		// The listener is assigned before native init runs, so any event posted from that point on
		// can reach it.
		mCallback = cb;
		yf_livepush_native_init();
	}

	/**
	 * Uninitializes the jni.
	 */
	public void uninit() {
		// The listener is cleared before native finalize, so events posted during or after
		// finalize are dropped.
		mCallback = null;
		yf_livepush_native_finalize();
	}
	
	/**
	 * Creates a live task instance.
	 * @param url --- live stream server address.
	 */
	public void createLiveTask(String url) {
		yf_livepush_native_CreateTask(url);
	}

	
	/**
     * Set push video source codec information.
     * @param width video frame width.
     * @param height video frame height.
     * @param format video frame format.
     */
	public void setSrcVideoCodec(int width, int height, int format) {
		yf_livepush_native_SetSrcVideoCodec(width, height, format);
	}
	
	
	/**
     * Set push audio source codec information.
     * @param channels audio frame channels.
     * @param sampleRate audio frame sample rate.
     * @param format audio frame format.
     */
	public void SetSrcAudioCodec(int channels, int sampleRate, int format) {
		yf_livepush_native_SetSrcAudioCodec( channels, sampleRate, format);
	}	

	/**
	 * Initializes video codec for push.
	 * @param width video frame width.
	 * @param height video frame height.
	 * @param frameRate video frame rate.
	 * @param bitRate video bitRate.
	 * @param fliptype flip type.
	 * @param x crop type.
     * @param quality value of parameter quality.
	 */
	public void InitVideoCodec(int width, int height, int frameRate, int bitRate, int fliptype, int x, int quality) {
		yf_livepush_native_InitVideoCodec(width, height, frameRate, bitRate, fliptype, x, quality);
	}
	
	
	/**
	 * Initializes audio codec for push.
	 * @param channels audio channels.
	 * @param sampleRate audio sample rate.
	 * @param bitRate audio bitRate.
	 */
	public void InitAudioCodec(int channels, int sampleRate, int bitRate) {
		yf_livepush_native_InitAudioCodec(channels, sampleRate, bitRate);
	}	
	
	
	/**
	 * Start push live data.
	 */
	public void StartPush() {
		yf_livepush_native_StartPush();
	}
	
	
	/**
	 * Stop push live data.
	 */
	public void StopPush() {
		yf_livepush_native_StopPush();
	}
	
	
	/**
	 * Destroy live task instance.
	 */
	public void DestroyTask() {
		yf_livepush_native_DestroyTask();
	}
	
	
	
	/**
	 * Order matters: the task is created first, then source formats are set, then encoders are set
	 * up, and pushing starts last. The native return codes are ignored.
	 */
	public void startLive(LiveParams liveParams) {
		createLiveTask(liveParams.url);
		setSrcVideoCodec(liveParams.videoWidth, liveParams.videoHeight, liveParams.srcVideoFormat);
		SetSrcAudioCodec(liveParams.audioChannels, liveParams.srcSampleRate, liveParams.srcAudioFormat);
		InitVideoCodec(liveParams.encodeWidth, liveParams.encodeHeight, liveParams.frameRate, liveParams.videoBitRate, liveParams.flipType, liveParams.x, liveParams.quality);
		InitAudioCodec(liveParams.audioChannels, liveParams.encodeSampleRate, liveParams.audioBitRate);
		StartPush();
	}
	
	
	/**
	 * Tears down in reverse: pushing stops before the task is destroyed.
	 */
	public void stopLive() {
		StopPush();
		DestroyTask();
	}
	
	/**
	 * Type 0 marks a video frame, and lineSize goes in the native format slot.
	 */
	public void sendFrameData(byte[] data,int lineSize,int len, long pts) {
		yf_livepush_native_DeliverFrame(0, data, lineSize, len, pts);
	}
	
	/**
	 * Type 1 marks an audio frame.
	 */
	public void sendAudioData(byte[] data, int len, long pts) {
		 yf_livepush_native_DeliverFrame(1, data, len, len, pts);
	}
	
	/**
	 * Only the first call passes the path to native code. Later calls change nothing but still
	 * return true.
	 */
	public boolean setLiveLogPath(String logPath) {
		synchronized (LiveJni.class) {
			if (!mIsHaveSetLogPath) {
				yf_livepush_native_SetLogPath(logPath);
				mIsHaveSetLogPath = true;
			}
		}
		return true;
	}


	public String getVersion() {
		return yf_livepush_native_GetVersion();
	}
	private final native int yf_livepush_native_init();
	private final native void yf_livepush_native_finalize();
	private final native String yf_livepush_native_GetVersion();
	
    private final native int yf_livepush_native_CreateTask(String url);
    private final native int yf_livepush_native_SetMultiSinkUrl(String url);
    private final native int yf_livepush_native_SetSrcVideoCodec(int width,int height, int format);
    private final native int yf_livepush_native_SetSrcAudioCodec(int channels,int samplerate, int format);
    private final native int yf_livepush_native_InitVideoCodec(int width , int height, int framerate, int bitrate, int fliptype, int x, int quality);
    private final native int yf_livepush_native_InitAudioCodec(int channels, int samplerate, int bitrate);
    private final native int yf_livepush_native_StartPush();
    private final native int yf_livepush_native_StopPush();
    private final native int yf_livepush_native_DestroyTask();
	private final native int yf_livepush_native_DeliverFrame(int type, byte[] data, int piture_format, int len, long pts);
	private final native int yf_livepush_native_DeliverPacket(int type, byte[] data, int len,long pts, long pkt_pos);
	private final native int yf_livepush_native_SetMetaData(int type,byte[] data,int len);
	private final native long yf_livepush_native_GetLongParam(int type) ;
	private final native int yf_livepush_native_SetLogPath(String logdir);
}
