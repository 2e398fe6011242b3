package com.quadevik.easy.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
	/**
	 * Streams the asset to destFilename in 4096-byte chunks, overwriting any existing file. Returns
	 * true once the asset is copied; errors are printed and give false.
	 */
	public static boolean copyAsset(Context context, String assetFilename, String destFilename) {
		InputStream is = null;
		FileOutputStream os = null;
		try
		{
			is = context.getResources().getAssets().open(assetFilename);
			os = new FileOutputStream(new File(destFilename));

			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, read);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Each close has its own guard, so a failure closing one stream still lets the other
			// close.
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (os != null)
			{
				try
				{
					os.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;

	}
}
