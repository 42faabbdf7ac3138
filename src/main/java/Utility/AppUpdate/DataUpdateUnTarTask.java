/*
 * Extracts a tar archive into FC_UpdateApplications.DATA_PATH on a worker thread behind a
 * non-cancelable progress dialog. The constructor shows the dialog, which counts the entries of
 * DATA_PATH/patch.jet as the progress total. It then creates the updating.mxm marker file before
 * any extraction starts. doInBackground runs unTar, which publishes one step per entry, and
 * onPostExecute calls onFinishUpdate on 1 or prompts an error on 0.
 */
package Utility.AppUpdate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galtalix.FC_Launcher;
import cn.galtalix.FC_UpdateApplications;

import com.Galtalix.tools.tar.TarEntry;
import com.Galtalix.tools.tar.TarInputStream;
import com.ixvafen.sea.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataUpdateUnTarTask extends AsyncTask<String, Integer, Integer>{

	String curDoingInfo = null;
	int curIdx = 0;
	/**
	 * Total tar entries, directories included; used as the percentage denominator.
	 */
	int fileCount = 0;

	private ProgressDialog mloadingProgress = null;  // 进度条
	private TextView percentLabel;           	 // 进度显示
	private String sourceFile;               	 // 解压缩的文件
	
	public DataUpdateUnTarTask(String sourceFileName) {
		sourceFile = sourceFileName;
		
		showProgressBar();
		
		// 更新标记文件路径
		String filePath = FC_UpdateApplications.DATA_PATH + "updating.mxm";

		// 表明开始更新了，告诉系统有数据版本更新遗留文件
		try {
			File file = new File(filePath);
			if(!file.exists()){
				file.createNewFile();
				Log.i("autopatch", "开始更新，创建更新标志文件");
			}
		} catch (IOException e) {
			// Failure to create the marker is only printed; the task still goes on to extract.
			e.printStackTrace();
		}
	}
	
	/**
	 * 展示进度条
	 */
	public void showProgressBar()
	{
		View view = LayoutInflater.from(FC_Launcher.MyActivity).inflate(R.layout.testlist, null);
		
		TextView textView = (TextView) view.findViewById(R.id.oaprogresstitle);
		textView.setText(FC_Launcher.MyActivity.getResources().getString(R.string.exporting));
		//加粗
		TextPaint tp = textView.getPaint();
		tp.setFakeBoldText(true);
		
		percentLabel=(TextView)view.findViewById(R.id.loading_percent);
		percentLabel.setText("100%");
		TextPaint tp2 = percentLabel.getPaint();
		tp2.setFakeBoldText(true); 
		
		mloadingProgress = new ProgressDialog(FC_Launcher.MyActivity,R.style.new_circle_progress);
		mloadingProgress.setCancelable(false);
		mloadingProgress.show();
		mloadingProgress.setContentView(view); 
		
		calcFileCount(FC_UpdateApplications.DATA_PATH + "patch.jet");
	}
	
	/**
	 * 更新进度
	 * @param values 已处理的条目数
	 */
	public void setProgress(int values){
		publishProgress(values);
	}
	
	/**
	 * 设置进度条最大值
	 * @param maxProgress 进度条最大进度
	 */
	protected void setProgressMax(int maxProgress) {
		mloadingProgress.setMax(maxProgress);
		
	}

	/**
	 * 更新进度条进度
	 * @param values 已处理的条目数
	 */
	protected void onProgressUpdate(Integer... values) {
		if(mloadingProgress!=null){
			mloadingProgress.setProgress(values[0]);
			
			// For example, entry 30 of 120 gives 25. A count of 0, left by an unreadable archive,
			// turns the division into NaN or infinity before the cast.
			int percent = (int) (100.0f * ((float)values[0] / fileCount));
			// Set number to percentLabel
			percentLabel.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
			
		}
	}
	
	/**
	 * 后台线程，用于解压缩
	 */
	@Override
	protected Integer doInBackground(String... params) {
		
		String dest = FC_UpdateApplications.DATA_PATH;
		
		// 进行解压缩
		boolean bRet = unTar(sourceFile, dest);
		
		if (!bRet)
	    {
			return 0;
	    }
		return 1;
	}
	
	/**
	 * 关闭进度条
	 */
	public void closePregressbar(){
		if(mloadingProgress != null){
			mloadingProgress.dismiss();
		}
	}
	
	/**
	 * 解压缩完成，返回解压缩结果
	 * @param result 1: 成功; 0: 失败
	 */
	protected void onPostExecute(Integer result) {
		if (result.equals(0)) {
			closePregressbar();
			FC_Launcher.promptError(FC_Launcher.MyActivity.getResources().getString(R.string.error_exportUpdateFailed));
		}
		else {
			FC_UpdateApplications.getInstance().onFinishUpdate();
			closePregressbar();
		}
	}
	
	/**
     * 统计解压项目个数
     * @param fileName tar文件路径
     */
	private void calcFileCount(String fileName) {
		
		try (FileInputStream fis = new FileInputStream(fileName);
				TarInputStream zis = new TarInputStream(new BufferedInputStream(fis))) {

			TarEntry entry;

			fileCount = 0;
			// Every entry is counted, so the total matches the one-per-entry increments that unTar
			// publishes.
			while ((entry = zis.getNextEntry()) != null) {
				fileCount++;
				
				if (entry.isDirectory()) {
					continue;
				}
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * 
	 * @param fileName tar文件路径
	 * @return 成功: true; 失败: false
	 */
	public boolean unTar(String fileName, String outputDir) {
		try {
			FileInputStream fis = new FileInputStream(fileName);
			TarInputStream zis = new TarInputStream(new BufferedInputStream(fis));

			TarEntry entry;
			BufferedOutputStream dest = null;
			FileOutputStream fos = null;
			
			String outputRoot = new File(outputDir).getCanonicalPath();
			
			curIdx = 0;
			while ((entry = zis.getNextEntry()) != null) {
				// Counted before the path check, so skipped entries still advance the bar.
				setProgress(++curIdx);
				
				curDoingInfo = "update: " + entry.getName();
				
				int count;
				byte data[] = new byte[2048];
				File file = new File(outputDir + "/" + entry.getName());

				// 跳过会写到输出目录之外的条目
				String entryPath = file.getCanonicalPath();
				// Canonical paths resolve "..", so with root /a/data an entry ../x resolves to
				// /a/x and is skipped. Requiring the separator after the root also rejects a
				// sibling such as /a/database.
				if (!entryPath.equals(outputRoot) && !entryPath.startsWith(outputRoot + File.separator)) {
					continue;
				}

				if (entry.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
					
					continue;
				}
				
				// Parent folders are created only from directory entries, so a file whose folder
				// was not created earlier makes this throw, and unTar returns false.
				fos = new FileOutputStream(file);

				dest = new BufferedOutputStream(fos, 2048);

				while ((count = zis.read(data, 0, 2048)) != -1) {
					dest.write(data, 0, count);
				}
				
				dest.flush();
				dest.close();
			}
			
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Files already written stay in place after a failure.
			return false;
		}

		return true;
	}
}
