/*
 * Extracts the first entry of a downloaded Crosswalk zip into a single target file and verifies
 * it. startBusi stores the zip path, target path and expected MD5. onPrepare sends event 310, runs
 * unzip, and then compares the MD5 of the CrosswalkUtils library path against md5So. It sends 311
 * on a match and 312, with 312 as reason, on any failure. The check reads the library path rather
 * than soPath, so the two must name the same file, as BusiDownloadCrosswalk arranges.
 */
package com.welnolio.unitevideo.Engine.Business.CrosswalkBusi;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.util.CrosswalkUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.FileBytesReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解压Crosswalk业务
 * 
 */
public class BusiUnzipCrosswalk extends BusinessBase  {

	private String zipPath;           //下载的zip包路径
	private String soPath;            //解压后的so文件夹路径
	private String md5So;             //解压后判断需要比对的MD5

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		try {
			zipPath = busiData.getString("zip_path");
			soPath = busiData.getString("so_path");
			md5So = busiData.getString("md5_so");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("XWALK", e.toString());
		}
		return false;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		File zipFile = new File(zipPath);
		// A missing zip ends the business at once with event 312, before event 310 is sent.
		if (!zipFile.exists()) {
			eventMgr.sendEvent(312, EventParams.setEventParams(getBusiId(), 312));
			return;
		}

		//开始解压
		try {
			eventMgr.sendEvent(310, EventParams.setEventParams(getBusiId(), 0, 0));
			unzip(zipFile, soPath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("XWALK", e.toString());
			eventMgr.sendEvent(312, EventParams.setEventParams(getBusiId(), 312));
			return;
		}

		//解压缩后判断md5
		//比对md5为so包的md5
		boolean md5Matches = FileBytesReader.checkMd5(md5So, CrosswalkUtils.getLibPath(FilmtalentApplication.getAppContext()));
		if (!md5Matches) {
			//解压文件出错
			//删除解压后的文件
			FileBytesReader.deleteFile(CrosswalkUtils.getLibPath(FilmtalentApplication.getAppContext()));
			eventMgr.sendEvent(312, EventParams.setEventParams(getBusiId(), 312));
			return;
		}

		eventMgr.sendEvent(311, EventParams.setEventParams(getBusiId(), 0, 0));
	}

	/**
	 * 解压后的路径，从n*xxx.so转变成n/xxx.so
	 * 只处理zip包中的第一个条目
	 * @param file 要解压的文件
	 * @param descFile 解压后的文件全路径，如：/mnt/sdcard/a.a
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void unzip(File file, String descFile) throws Exception  {

		// An archive with no entries writes nothing and throws nothing, so onPrepare goes on to
		// the MD5 check. The zip is closed in the finally block on every path.
		ZipFile zip = new ZipFile(file);
		try {
		boolean result;
		Enumeration<? extends ZipEntry> entries = zip.entries();
		if (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			InputStream in = zip.getInputStream(entry);
			// replaceAll takes a regex, hence the escaped asterisk; for example "/data/lib*x.so"
			// becomes "/data/lib/x.so".
			String outPath = descFile.replaceAll("\\*", "/");
			//判断路径是否存在,不存在则创建文件路径
			File fileObject = new File(outPath);
			if (!fileObject.exists()) {
				// createNewFile does not create missing parent directories. A missing parent makes
				// it throw IOException, which onPrepare turns into event 312.
				result = fileObject.createNewFile();
				if (!result) {
					throw new SecurityException("cannot create file for unzip so !");
				}
			}

			if (!fileObject.isDirectory()) {
				int total = in.available();
				int index = 0;
				// The entry is copied in 1024-byte chunks until read returns 0 or -1, and both
				// streams are closed in the finally block.
				OutputStream out = new FileOutputStream(outPath);
				try {
				byte[] buffer = new byte[1024];
				int len;

				while ( (len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
					out.flush();
					index += 0;
					String percent = ((float)index / total * 100) + "%";
				}
				} finally {
				in.close();
				out.close();
				}
			}
			else {
				//是文件夹则删除，重建为文件
				result = fileObject.delete();
				if (!result) {
					throw new SecurityException("cannot delete useless dir! ");
				}
				result = fileObject.createNewFile();
				if (!result) {
					throw new SecurityException("cannot create file for unzip so !");
				}
			}
		}
		} finally {
			zip.close();
		}
		return;
	}

}
