package com.alrivia.videointro.videoeditor.intromaker.export_ui;

import android.net.Uri;
import android.util.Log;

import com.alrivia.videointro.videoeditor.intromaker.manager.DeviceManager;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.RectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one export's settings. The resolution modes are used directly as list indexes, so
 * RESOLUTION_* values, VIDEO_RES_LIST order and the size lists built in the constructor must stay
 * in step.
 */
public class ExportInfo {

	/**
	 * media format = {video, GIF}
	 */
	public static final int FORMAT_VIDEO = 0;
	public static final int FORMAT_GIF   = 1;

	/**
	 * video, GIF resolution mode  = {Low, Medium, High, ...}
	 */
	public static final int RESOLUTION_LOW    = 0;
	public static final int RESOLUTION_MEDIUM = 1;
	public static final int RESOLUTION_HIGH   = 2;
	public static final int RESOLUTION_QHD    = 3;
	public static final int RESOLUTION_UHD    = 4;


	/**
	 * Video resolution mode 과 실제 resolution 매핑
	 */
	public static final int[]       VIDEO_RES_MODE_LIST = {
			RESOLUTION_LOW,
			RESOLUTION_MEDIUM,
			RESOLUTION_HIGH,
			RESOLUTION_QHD,
			RESOLUTION_UHD
	};

	/**
	 * Indexed by RESOLUTION_* value, so entries must stay in that order. GIF_RES_LIST has only
	 * three entries, so GIF accepts modes up to RESOLUTION_HIGH.
	 */
	public static final CGSize[]       VIDEO_RES_LIST = {
			DeviceManager.RES_480P,  // low
			DeviceManager.RES_720P,  // medium
			DeviceManager.RES_1080P, // high
			DeviceManager.RES_QHD,   // QHD,
			DeviceManager.RES_4K,    // UHD
	};

	// GIF resolution = 480p, 720p, 1080p
	public static final CGSize[]       GIF_RES_LIST = {
			DeviceManager.RES_480P,  // low
			DeviceManager.RES_720P,  // medium
			DeviceManager.RES_1080P, // high
	};

	/**
	 * Video resolution mode에 대한 최대 영상길이 (sec)
	 */
	public static final int[]       VIDEO_MAX_TIME_LIST = {
			4 * 3600,
			90 * 60,
			30 * 60,
			20 * 60,
			10 * 60,
	};



	/**
	 * 영상의 frame rate
	 */
	public static final int[]   VID_FPS_LIST   = { 18, 24, 25, 30, 48, 50, 60 };

	/**
	 * 영상 default frame rate
	 */
	public static final int     VID_DEF_FPS       = 30;


	/**
	 * 워터마크 옵션
	 */
	public static final int WATERMARK_ON = 0;
	public static final int WATERMARK_OFF = 1;

	/**
	 * GIF duration 설정.
	 */
	public static final float   GIF_MIN_DURATION  = 1.f;
	public static final float   GIF_MAX_DURATION  = 30.f;
	public static final float   GIF_DEF_DURATION  = 5.f;
	public static final float   GIF_DURATION_STEP = 0.2f;

	/**
	 * 동영상 duration 설정.
	 */
	public static final float   VID_MIN_DURATION  = 1.f;
	public static final float   VID_MAX_DURATION  = 30.f;
	public static final float   VID_DEF_DURATION  = 5.f;
	public static final float   VID_DURATION_STEP = 0.2f;


	private List<CGSize>      mGIFSizeList;
	private List<CGSize>      mVideoSizeList;



	public int      mMediaFormat; // FORMAT_VIDEO, FORMAT_GIF

	public int      mVideoMaxResMode; // 영상의 최대 해상도 (지원시)

	public int      mVideoCurResMode; // 동영상 resolution 설정

	public int      mGIFCurResMode; // GIF resolution 설정

	public int      mVideoFPS;        // 영상 frame rate


	public float    mDuration; // Video/GIF의 재생시간


	public CGSize     mOutputSize;


	// watermark
	public int        mWatermarkOption;



	public String   mOutputPath = null; // 임시 output File

	public Uri      mOutputURI  = null; // 실제 공유된 파일 (사용자 폴더)



	/**
	 * Every output size is computed once here from the project aspect ratio. A later ratio change
	 * needs a new instance. The ratio should be positive, since it is used as a divisor.
	 */
	public
	ExportInfo(float project_aspect_ratio)
	{
		mMediaFormat    = FORMAT_VIDEO;


		mVideoMaxResMode      = RESOLUTION_UHD;

		mVideoCurResMode    = RESOLUTION_HIGH;
		mGIFCurResMode      = RESOLUTION_MEDIUM;


		// frame rate
		mVideoFPS       = VID_DEF_FPS;


		// duration
		mDuration       = VID_DEF_DURATION;

		mWatermarkOption = WATERMARK_ON;


		// video
		mVideoSizeList  = new ArrayList<>( VIDEO_RES_LIST.length );
		for( int i = 0; i < VIDEO_RES_LIST.length; i++ )
		{
			CGSize size = computeActualVideoSize( VIDEO_RES_LIST[i], project_aspect_ratio );

			mVideoSizeList.add( size );
		}


		// GIF
		mGIFSizeList    = new ArrayList<>( GIF_RES_LIST.length );
		for( int i  = 0; i < GIF_RES_LIST.length; i++ )
		{
			CGSize size = computeActualVideoSize( GIF_RES_LIST[i], project_aspect_ratio );

			mGIFSizeList.add( size );
		}
	}


	public boolean
	isVideoFormat()
	{
		return ( mMediaFormat == FORMAT_VIDEO );
	}

	public boolean
	isGIFFormat()
	{
		return ( mMediaFormat == FORMAT_GIF );
	}

	/**
	 * output 영상 크기를 반환한다.
	 * @param out_media_format  FORMAT_VIDEO, FORMAT_GIF
	 * @param resolution_mode   RESOLUTION_LOW, RESOLUTION_MEDIUM, ...
	 */
	public CGSize
	getSize(int out_media_format, int resolution_mode)
	{
		List<CGSize> size_list;
		// Any format value other than FORMAT_VIDEO reads the GIF sizes.
		if( out_media_format == FORMAT_VIDEO )
		{
			size_list = mVideoSizeList;
		}
		else
		{
			size_list   = mGIFSizeList;
		}

		// No range check. A GIF request with RESOLUTION_QHD or RESOLUTION_UHD is past the
		// three-entry list and throws IndexOutOfBoundsException.
		return   size_list.get(resolution_mode);
	}


	public void
	updateOutputSize()
	{
		final List<CGSize> resize_list;
		final int          cur_resolution_mode;
		if( mMediaFormat == FORMAT_VIDEO )
		{
			resize_list = mVideoSizeList;
			cur_resolution_mode     = mVideoCurResMode;
		}
		else
		{
			resize_list = mGIFSizeList;
			cur_resolution_mode     = mGIFCurResMode;
		}

		// mOutputSize stays null until this runs, and debugPrint reads it. Call this again after
		// changing format or mode.
		mOutputSize = resize_list.get(cur_resolution_mode).copy();
	}


	/**
	 * 지원되는 max video resolution을 설정한다.
	 */
	public void
	setMaxVideoResMode(int res_mode)
	{
		mVideoMaxResMode = res_mode;
	}


	public int
	getMaxVideoResMode()
	{
		return  mVideoMaxResMode;
	}


	/**
	 * 주어진 resolution 모드를 지원하는 확인한다.
	 * @return  true 답환된 경우 지원되는 경우임.
	 */
	public boolean
	supportVideoResMode(int check_res_mode)
	{
		// Relies on modes increasing with resolution. Values below RESOLUTION_LOW also pass.
		return  ( check_res_mode <= mVideoMaxResMode );
	}


	public void
	setWatermarkOption(int option)
	{
		mWatermarkOption = option;
	}

	public int
	getWatermarkOption()
	{
		return mWatermarkOption;
	}

	/**
	 * 실제 동영상 크기를 계산한다.
	 * 가로 크기는 16의 배수, 세로 크기는 2의 배수로 맞춘다.
	 */
	private CGSize
	computeActualVideoSize(CGSize basic_size, float project_aspect_ratio)
	{
		CGSize fit_size;

		CGSize aspect   = CGSize.CGSizeMake(project_aspect_ratio, 1);
		// Above 1 the basic size is fitted as given. Otherwise width and height are swapped before
		// fitting.
		if( project_aspect_ratio > 1 )
		{
			CGRect  bound     = CGRect.New(0, 0, basic_size.width, basic_size.height);
			fit_size        = RectUtil.rectAspectFit(bound, aspect).size;
		}
		else
		{
			CGRect  bound     = CGRect.New(0, 0, basic_size.height, basic_size.width);

			fit_size        = RectUtil.rectAspectFit(bound, aspect).size;
		}

		int width = (int)fit_size.width;
		float height = fit_size.height;

		// Width is rounded down to a multiple of 16. For example 1080 becomes 1072 and 1920 stays
		// 1920.
		width   = width - width % 16;
		// Height comes from the rounded width, not the fitted height, so the ratio holds. With
		// ratio 1.0 a width of 1072 gives 1072. With 16/9 a width of 1920 gives 1080, rounded down
		// to an even number.
		height  = width / project_aspect_ratio;
		int h = (int)height;
		h   = h - h % 2;

		return  CGSize.CGSizeMake(width, h);
	}

	public void
	debugPrint()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\n--------------------- Export Info ------------------------\n");

		if( isVideoFormat() )
		{
			sb.append("Media Format = Video\n");

			sb.append("FPS = ").append(mVideoFPS).append("\n");
		}
		else if( isGIFFormat() )
		{
			sb.append("Media Format = GIF\n");
		}

		// Needs updateOutputSize to have run first, because mOutputSize starts null.
		sb.append("Resolution = ").append(isVideoFormat() ? mVideoCurResMode : mGIFCurResMode)
				.append(String.format(Locale.ENGLISH, "(%dx%d)", (int)mOutputSize.width, (int)mOutputSize.height))
				.append("\n");

		sb.append("Duration = ").append(mDuration).append("\n");

		// watermark
		sb.append("Watermark = ").append(mWatermarkOption).append("\n");

		Log.d("choi", sb.toString());

	}


}
