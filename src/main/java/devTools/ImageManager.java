/*
 * Loads images from URLs, app assets, resources, content URIs and local files into Android views,
 * and caches downloads as files under per-tag subdirectories of one private app directory. Some
 * paths hand the work to Picasso. Others decode bitmaps directly, on the calling thread, on a
 * throwaway thread, or on the single LoaderThread, which pops Request objects from a shared stack
 * and posts ImageSetter runnables to the UI thread. Most cache files are named by the URL's last
 * path segment, and SVG icons use "mod"-prefixed names. Methods that post to the UI thread or
 * create a Catalogue read the activity field, which must be set before they run.
 */
package devTools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.biz.dataManagement.ImageResObject;
import com.global.Catalogue;
import com.paptap.pt407674.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.config.DeviceInfo;

import loader.view.state.events.LoadListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import svgandroid.SvgPicture;
import svgandroid.SvgReader;

import ui.objects.AspectRatioImageView;
import ui.objects.AspectRatioImageViewFull;
import ui.objects.RoundedImageView;

public class ImageManager {

	/**
	 * Single background worker shared by every queued request. enqueueRequest starts it the first
	 * time a request is queued, and it then loops for the life of this object.
	 */
	LoaderThread loaderThread = new LoaderThread();
	/**
	 * Stack of pending requests that enqueueRequest fills and LoaderThread drains. All compound
	 * access to it synchronizes on its requests stack.
	 */
	RequestQueue requestQueue = new RequestQueue();
	/**
	 * Root of every cache path. Each method appends a tag or subdirectory to it and then a file
	 * name.
	 */
	public File cacheDir;
	/**
	 * Activity used for runOnUiThread, resources and Catalogue. It stays null after the Context
	 * constructor until displayImpl assigns it, so the methods that use it need an Activity-based
	 * instance or a prior displayImpl call.
	 */
	private Activity activity = null;
	/**
	 * Read once here. Below API 16 the code uses the older setBackgroundDrawable call, and from 16
	 * on it uses AppUtils.setViewBackground.
	 */
	final int sdkInt = Build.VERSION.SDK_INT;

	//Set up the image download repository
		
	public ImageManager(Activity p_activity) {
		
		// Stored so later background work can post results to this activity's UI thread.
		activity = p_activity;
		// Loader runs one step below normal priority so decoding competes less with the UI thread.
		loaderThread.setPriority(Thread.NORM_PRIORITY-1);
		// getDir returns a private directory and creates it if needed, so cacheDir exists before
		// any subdirectory is made under it.
		cacheDir = activity.getDir("PapTap", Context.MODE_PRIVATE);
	}

	/**
	 * Leaves activity null. Only code paths that never touch activity are usable until displayImpl
	 * sets it.
	 */
	public ImageManager(Context context) {
		
		loaderThread.setPriority(Thread.NORM_PRIORITY-1);
		cacheDir = context.getDir("PapTap", Context.MODE_PRIVATE);
	}
		
	/**
	 * Resizes to computeSize's dimensions rather than the raw request, so the decoded image is
	 * capped at 828 pixels wide.
	 */
	public void loadSized(final String url, final Activity p_activity, final ImageView view, final int reqWidth, final int reqHeight) {
	   
		List<Integer> sizes = computeSize(reqWidth, reqHeight);   
		
		try {
			// Picasso's into() must be called on the main thread. Every exception here, that one
			// included, is logged.
			Picasso mImageLoader = Picasso.with(p_activity);
			RequestCreator mRequestCreator = mImageLoader.load(url);
			mRequestCreator.resize(sizes.get(0), sizes.get(1));
			mRequestCreator.into(view);
		} catch (Exception e) {
			Log.d("ImageManager", "Error: " + e);
		}
	}
	
	/**
	 * Creates the subdirectory as a side effect, even when the answer is false.
	 */
	public boolean isCached(String _fileName, String _cacheSubDirectory) {
		
		// "/android" is removed so both forms of a tag map to the same cache folder. For example,
		// "icons/android" becomes "icons".
		_cacheSubDirectory = _cacheSubDirectory.replace("/android","");
		
		File _dir = new File(this.cacheDir, _cacheSubDirectory );
		if (!_dir.exists()) {
			_dir.mkdirs();
		}
		
		return AppUtils.isCachedImage(String.format("%s/%s", _dir, _fileName));
	}

	/**
	 * Shows an SVG from cache, or downloads it first. With fromCache false the file is always
	 * fetched again and overwritten. The color string goes to Color.parseColor, which throws on
	 * text it cannot parse.
	 */
	public void loadCached(final String url, final String _fileName, final ImageView view, final String _cacheSubDirectory, final String _drawableColor, final int reqWidth, final int reqHeight, final boolean fromCache) {

		String _newSubPath = _cacheSubDirectory.replace("/android","");
		
		final File _dir = new File(this.cacheDir, _newSubPath );
		if (!_dir.exists()) {
			_dir.mkdirs();
		}
		
		// Both conditions must hold to skip the network: the file must be in the cache and the
		// caller must allow cache use.
		if (AppUtils.isCachedImage(String.format("%s/%s", _dir, _fileName)) && (fromCache)) {
				
			// The cached branch parses on the calling thread, so a parse error or bad color
			// surfaces to the caller here instead of being logged.
			Drawable _drawable = loadSvgDrawable(_fileName, _drawableColor, reqWidth, reqHeight, _dir);
			if (_drawable != null) {	
				view.setImageDrawable(_drawable);
				// The parsed picture is drawn through a software layer rather than the view's
				// default layer type.
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}	
				
		} else {
							
			final String _fileNameNew = _fileName;
			final File dir = _dir;
					
			// The download and parse run on a new unmanaged thread per call, and only the final
			// view update is posted to the UI thread.
			new Thread(new Runnable() {
				public void run() {
					
					try {
						
						URL _url = new URL(url);

				        //create the new connection
				        File file = new File(dir, _fileNameNew);

				        URLConnection ucon = _url.openConnection();
				        InputStream is = ucon.getInputStream();
				        BufferedInputStream bis = new BufferedInputStream(is);
				         
				        // The whole body is buffered in memory before anything is written, so a
				        // read failure leaves no file behind. The 50-byte chunk size only limits
				        // each read call.
				        ByteArrayOutputStream baf = new ByteArrayOutputStream();
				        int current = 0;
				        byte[] mybytearray = new byte[50];
				         
				        while ((current = bis.read(mybytearray, 0, mybytearray.length)) != -1) {
				           baf.write(mybytearray, 0, current);
				        }     
				
				        bis.close();
				        FileOutputStream fos = new FileOutputStream(file);
				        fos.write(baf.toByteArray());
				        fos.close();
				        
				        Catalogue _cat = new Catalogue(activity);
				        // Every file written in this class is recorded in the catalogue. The size
				        // passed is 0 here, and downloadToFile passes the content length instead.
				        _cat.addImage(new ImageResObject(file.toString(), 0L));
						    
						// Parsed from the file just written, so the cached and downloaded branches
						// share one code path.
						final Drawable _drawable = loadSvgDrawable(_fileNameNew, _drawableColor, reqWidth, reqHeight, dir);
							
						// Runs even when parsing returned null, which clears the view's image.
						activity.runOnUiThread(new Runnable() {	
							public void run() {
								
								view.setImageDrawable(_drawable);
								view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
						});	
						    
					} catch (IOException ex) {
						Log.d("ImageManager", "Error: " + ex);
						// I/O failures leave the view untouched. Other exceptions, such as a bad
						// color string, fall to the next catch and are only logged.
						return;
					} catch (Exception ex) {
						Log.d("ImageManager", "Error: " + ex);
					}
				}
			}).start();
		}
	}

	/**
	 * Uses the local file through Picasso when it is cached, and otherwise loads the URL through
	 * loadSized without saving it to the cache.
	 */
	public void loadImageFromCache(String url, ImageView imageView, String tag, int reqWidth, int reqHeight) {

		tag = tag.replace("/android","");
		
		String fname = null;
		
		// An empty URL loads nothing and leaves the view as it was.
		if (url.equals("")) {			
			return;			
		}
			
		if (url.lastIndexOf('.') > -1) {
			fname = url.substring(url.lastIndexOf('/') + 1, url.length());
		} else {
			fname = url;
		}

		File dir = new File(this.cacheDir, tag );
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String localPath = String.format("%s/%s", dir, fname);
		
		if (AppUtils.isCachedImage(localPath)) {				
				
			File imgFile = new  File(localPath);	
			
			List<Integer> sizes = computeSize(reqWidth, reqHeight);   
			
			// Uses the activity field, not a parameter, so this needs an instance that already has
			// one.
			Picasso mImageLoader = Picasso.with(activity);
			RequestCreator mRequestCreator = mImageLoader.load(imgFile);
			mRequestCreator.resize(sizes.get(0), sizes.get(1));
			mRequestCreator.into(imageView);			
			
		} else {		
			loadSized(url, activity, imageView, reqWidth, reqHeight);
		}
	}

	/**
	 * Loads a drawable resource through Picasso at the size computeSize returns. Offline
	 * placeholders in displayImpl are shown this way.
	 */
	public void loadResource(ImageView view, int resId, int reqWidth, int reqHeight) {

		List<Integer> sizes = computeSize(reqWidth, reqHeight);

		RequestCreator mRequestCreator = Picasso.with(activity).load(resId);
		mRequestCreator.resize(sizes.get(0), sizes.get(1));
		mRequestCreator.into(view);
	}

	/**
	 * Returns a full-size bitmap. It performs network I/O on the calling thread, so it must not
	 * run on the main thread.
	 */
	public Bitmap loadBitmap(String url, String tag, int reqWidth, int reqHeight) {

		tag = tag.replace("/android","");

		// Everything after the last slash becomes the cache file name. With no slash the whole URL
		// is used.
		String fname = url.substring(url.lastIndexOf('/') + 1, url.length());

		File dir = new File(this.cacheDir, tag );
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Bitmap _bmp = null;
		
		String localPath = String.format("%s/%s", dir, fname);
		
		// A cached file that fails to decode is not deleted. The code falls through and downloads
		// it again, overwriting it.
		if (AppUtils.isCachedImage(localPath)) {
			_bmp = decodeFile(new File(dir, fname));
			
			if (_bmp != null) {		
				return _bmp;				
			}		
		}
			
		try {
			
			URL _url = new URL(url);

	        //create the new connection
	        File file = new File(dir, fname);

	        URLConnection ucon = _url.openConnection();
	        InputStream is = ucon.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	         
	        ByteArrayOutputStream baf = new ByteArrayOutputStream();
	        int current = 0;
	        byte[] mybytearray = new byte[50];
	         
	        while ((current = bis.read(mybytearray, 0, mybytearray.length)) != -1) {
	           baf.write(mybytearray, 0, current);
	        }     
	
	        bis.close();
	        FileOutputStream fos = new FileOutputStream(file);
	        fos.write(baf.toByteArray());
	        fos.close();
	        
	        Catalogue _cat = new Catalogue(activity);
	        _cat.addImage(new ImageResObject(file.toString(), 0L));
			
			// After a successful download the file is decoded at full size, and null is returned
			// if that decode fails.
			_bmp = decodeFile(file);		
			
			return _bmp;
			
		} catch (IOException ex) {
			Log.d("ImageManager", "Error: " + ex);
		}
		
	    // Reached only after an IOException. The image is fetched again and decoded with sampling,
	    // without writing to the cache.
	    return decodeStreamSampled(url, reqWidth, reqHeight);
	}

	/**
	 * Decodes a content URI, optionally circle-crops it with EXIF rotation, and posts the result
	 * to the UI thread. getBitmap failures propagate to the caller.
	 */
	public void loadUri(Uri uri, Activity p_activity, ImageView imageView, boolean isThumb, int reqWidth, int reqHeight ) throws Exception {
	    
			  ContentResolver cr =  p_activity.getContentResolver();
			  
			  int rotate = 0;
			  int orientation = 0;
			  // A failed EXIF read is only printed, leaving orientation at 0 so the media store
			  // query below is tried.
			  try {
				  
				    ExifInterface exif = new ExifInterface(uri.toString());
				    orientation =   exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

				} catch (Exception e) {
				    e.printStackTrace();
				}
			    
				if (orientation == 0) {
					try {
					    	 	String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
					    	 	Cursor cur = p_activity.getContentResolver().query(uri, orientationColumn, null, null, null);
					    	 	// Only a query with exactly one row is trusted. Zero or several
					    	 	// rows leave orientation unchanged.
					    	 	if (cur.getCount() == 1) {
						    	 	cur.moveToFirst();
						    	 	orientation = cur.getInt(0);
					    	 	}
					    	 	cur.close();
				    	 	} catch (Exception e) {
							    e.printStackTrace();
							}
				}
				    
				    
			    // Standard EXIF orientation codes map to clockwise degrees: 6 is 90, 3 is 180 and
			    // 8 is 270. Every other value means no rotation.
			    if (orientation == 6) {
			        rotate = 90;
			    } else if (orientation == 3) {
			        rotate = 180;
			    } else if (orientation == 8) {
			        rotate = 270;
			    }
			
			Bitmap originalBitmap = null;    
			Bitmap newBitmap = null;
					
			originalBitmap = MediaStore.Images.Media.getBitmap(cr, uri);
		    		    
			// The rotation is applied only inside rotateCircleCrop, so a non-thumbnail keeps its
			// stored orientation.
			if (isThumb) {
				newBitmap = rotateCircleCrop(originalBitmap, reqWidth, reqHeight, rotate);
			} else {
				newBitmap = originalBitmap;
			}
			
			ImageSetter setter = new ImageSetter(newBitmap, imageView);
			p_activity.runOnUiThread(setter);

	}
	
	/**
	 * Nothing happens when the file is not cached. Otherwise the processing order is sample
	 * decode, optional center crop, optional rounded corners, then the optional circle crop.
	 */
	public void loadFile(String fileName, ImageView imageView, boolean isThumb, boolean isMaxed, int reqWidth, int reqHeight, int cornerRadius) throws Exception {

		if (AppUtils.isCachedImage(fileName)) {
				
			  int rotate = 0;
			  int orientation = 0;
				  
			  // Unlike loadUri, EXIF errors here are not caught and propagate to the caller.
			  ExifInterface exif = new ExifInterface(fileName);
			  orientation =  exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			    
			  if (orientation == 6) {
					    rotate = 90;
			  } else if (orientation == 3) {
					    rotate = 180;
			  } else if (orientation == 8) {
					    rotate = 270;
			  }
			  
			  Bitmap originalBitmap = null;    
			  Bitmap newBitmap = null;
					
			  // Sampled decoding keeps memory down. The result can still be larger than the
			  // request, because the sample size is a power of two.
			  originalBitmap = decodeFileSampled(new File(fileName), reqWidth, reqHeight);
					    		    
			  newBitmap = originalBitmap;
			  
			  if (isMaxed) {
					// Fills exactly reqWidth by reqHeight, which is used when the image must cover
					// its view.
					newBitmap = centerCrop(newBitmap, reqWidth, reqHeight);
			  }
				
			  if (cornerRadius > 0) {
					newBitmap = AppUtils.roundCorners(newBitmap, cornerRadius);
			  }
			  
			  // The circle crop and its rotation run last, after cornering. Without isThumb the
			  // EXIF rotation is not applied.
			  if (isThumb) {
				newBitmap = rotateCircleCrop(newBitmap, reqWidth, reqHeight, rotate);
			  }
				
			  ImageSetter setter = new ImageSetter(newBitmap, imageView);
			  activity.runOnUiThread(setter);
		}
	}
	
	/**
	 * Returns an open stream only for an HTTP 200 response. A non-HTTP URL fails the cast, and any
	 * error or other status returns null, which is logged only.
	 */
	private static InputStream openStream(String url) throws Exception {
		URL u = new URL(url);
		URLConnection urlConn = u.openConnection();
		InputStream is = null;
		try {
			HttpURLConnection hc = (HttpURLConnection) urlConn;
			hc.setRequestMethod("GET");
			hc.connect();
			if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = hc.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * A plain Picasso load with no resizing. It shares the tag-by-activity path of
	 * loadWithCallback.
	 */
	public void loadInto(String url, Activity p_activity, ImageView view) {		
		loadWithCallback(url, p_activity, view, null);
	}

	public void loadWithCallback(String url, Activity p_activity, ImageView view, final LoadListener callback) {

		Picasso mImageLoader = Picasso.with(p_activity);
		
		// With a callback, only onSuccess() forwards to the listener, and onError() does nothing. Without one,
		// the request is tagged with the activity so it can be paused or cancelled by that tag.
		if (callback != null) { 
			mImageLoader.load(url).into(view, new Callback() {
				@Override
				public void onError() {
				}
		
				@Override
				public void onSuccess() {
					callback.onLoadFinished();  
				}
	
			});
		  
		} else {
			RequestCreator mRequestCreator = mImageLoader.load(url);
			mRequestCreator.tag(p_activity);
			mRequestCreator.into(view);
		}
	}

	/**
	 * With an empty URL this always loads the asset URI, whether or not the asset exists.
	 */
	public void loadSizedInto(String asset, Activity p_activity, ImageView view, int reqWidth, int reqHeight) {		
		loadAssetOrUrl("", asset, p_activity, view, reqWidth, reqHeight);			
	}
	
	public void loadAssetOrUrl(String url, String asset, Activity p_activity, ImageView view, int reqWidth, int reqHeight) {
	      
		boolean isAsset = false;
		String image = String.format("file:///android_asset/%s", asset);
	   
		List<Integer> sizes = computeSize(reqWidth, reqHeight);   
		    
			try {
				
				// Opening and closing the asset is only an existence probe. An IOException leaves
				// isAsset false.
				p_activity.getResources().getAssets().open(asset).close();
				isAsset = true;
			
			} catch (IOException e) {  e.printStackTrace(); }
		
			Picasso mImageLoader;
			RequestCreator mRequestCreator;
		
			if (!url.equals("")) {
				
				try {
					
					if (isAsset) {	
						mImageLoader = Picasso.with(p_activity);
						mRequestCreator = mImageLoader.load(image);
						mRequestCreator.resize(sizes.get(0), sizes.get(1));
						mRequestCreator.into(view);	
						
					} else {
						mImageLoader = Picasso.with(p_activity);
						mRequestCreator = mImageLoader.load(url);
						mRequestCreator.resize(sizes.get(0), sizes.get(1));
						mRequestCreator.into(view);		
					}
				} catch (Exception e) { e.printStackTrace(); }
				
				  
			} else {
				mImageLoader = Picasso.with(p_activity);
				mRequestCreator = mImageLoader.load(image);
				mRequestCreator.resize(sizes.get(0), sizes.get(1));
				mRequestCreator.into(view);
			}
	}

	public void displayRotated(String url, Activity p_activity, Object target, String tag, int reqWidth, int reqHeight, int rotate) {

		tag = tag.replace("/android","");

		String fname = url.substring(url.lastIndexOf('/') + 1, url.length());
		
		displayImpl(url,p_activity,target,tag,reqWidth,reqHeight,fname,false, rotate);
	}
	
	public void display(String url, Activity p_activity, Object target, String tag, int reqWidth, int reqHeight) {

		tag = tag.replace("/android","");

		String fname = url.substring(url.lastIndexOf('/') + 1, url.length());

		displayImpl(url,p_activity,target,tag,reqWidth,reqHeight,fname,false, 0);
	}
	
	/**
	 * With reload true the cached copy is ignored and fetched again. With false this behaves like
	 * display.
	 */
	public void displayForced(String url, Activity p_activity, Object target, String tag, int reqWidth, int reqHeight, boolean reload) {

		tag = tag.replace("/android","");

		String fname = url.substring(url.lastIndexOf('/') + 1, url.length());
		
		displayImpl(url,p_activity,target,tag,reqWidth,reqHeight,fname,reload, 0);
	}
	
	/**
	 * Main dispatcher for cached display. A missing file or reload goes to the network, through
	 * Picasso or the loader queue. A cached file is decoded on the calling thread and posted to
	 * the UI thread.
	 */
	public void displayImpl(String url, Activity p_activity, Object target, String tag, int reqWidth, int reqHeight, String fname, boolean reload, int placeHolder) {

		tag = tag.replace("/android","");

		// The activity field is replaced on every call, so later loader-thread results post to the
		// most recent caller's activity.
		activity = p_activity;
		
		File dir = new File(this.cacheDir, tag );
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Bitmap _bmp = null;
		
		String localPath = String.format("%s/%s", dir, fname);
		
		boolean _isCached = AppUtils.isCachedImage(localPath);
		
		// The target is cleared first so a recycled view does not show its old image while the new
		// one loads.
		if ((!_isCached) || (reload)) {
			
			// Matching is by exact class, so subclasses not listed here are not cleared.
			if (target.getClass().equals(ImageView.class) || target.getClass().equals(AspectRatioImageView.class) || target.getClass().equals(AspectRatioImageViewFull.class) || target.getClass().equals(PopupState.class) || target.getClass().equals(RoundedImageView.class)) {
				((ImageView) target).setImageDrawable(null);	
			} else if  (target.getClass().equals(AppCompatImageView.class)) {
				((AppCompatImageView) target).setImageDrawable(null);	
			} else if  (target.getClass().equals(RelativeLayout.class)) {
				if (sdkInt < 16) {
					((RelativeLayout) target).setBackgroundDrawable(null);	
				} else {
					AppUtils.setViewBackground(((RelativeLayout) target), null);	
				}
			} else if  (target.getClass().equals(FrameLayout.class)) {
				if (sdkInt < 16) {
					((FrameLayout) target).setBackgroundDrawable(null);	
				} else {
					AppUtils.setViewBackground(((FrameLayout) target), null);	
				}
			} else if  (target.getClass().equals(LinearLayout.class)) {
				if (sdkInt < 16) {
					((LinearLayout) target).setBackgroundDrawable(null);	
				} else {
					AppUtils.setViewBackground(((LinearLayout) target), null);	
				}
			} else if  (target.getClass().equals(Button.class)) {
				if (sdkInt < 16) {
					((Button) target).setBackgroundDrawable(null);	
				} else {
					AppUtils.setViewBackground(((Button) target), null);	
				}
			}
			
			// When no network is available, no request is queued, so a reload with no connection
			// only clears the target.
			if (AppUtils.isNetworkAvailable(activity)) {
			
				if (reload) {
										
					if (target.getClass().equals(ImageView.class) || target.getClass().equals(AspectRatioImageView.class) || target.getClass().equals(AspectRatioImageViewFull.class) || target.getClass().equals(PopupState.class) || target.getClass().equals(RoundedImageView.class)) {
																
						List<Integer> sizes = computeSize(reqWidth, reqHeight);   
						
						try {
							Picasso mImageLoader = Picasso.with(p_activity);
							RequestCreator mRequestCreator = mImageLoader.load(url);
							// A height of 0 lets Picasso scale to the computed width while keeping
							// the image's own aspect ratio. This path does not write to the cache.
							mRequestCreator.resize(sizes.get(0), 0);
							mRequestCreator.placeholder(R.drawable.avatar);
							mRequestCreator.into((ImageView) target);
						} catch (Exception e) { e.printStackTrace(); }
		
					} else {						
						// Image-view targets reach this only on reload with no class match.
						// Layouts and buttons always use the loader queue.
						enqueueRequest(url, target, 0, 0, reqWidth, reqHeight, tag, fname, placeHolder);						
					}		
				
				} else {				
					// Queued with resource id 0, so the loader only fetches the URL. It saves the
					// bitmap under tag/fname, which fills the cache for the next call.
					enqueueRequest(url, target, 0, 0, reqWidth, reqHeight, tag, fname, placeHolder);				
				}					
			
			} else {
				
				// When offline, a placeholder is shown only if one is given and the target is an
				// image view. Nothing is downloaded or queued.
				if ((placeHolder != 0) && (target instanceof ImageView)) {
					loadResource((ImageView) target, placeHolder, reqWidth, reqHeight);
				}
			}		
			
		} else {
			
			// Cached files are decoded at full size with no sampling, so reqWidth and reqHeight do
			// not limit memory here.
			_bmp = decodeFile(new File(dir, fname));	
			
			if (_bmp != null) {				
								
				ImageSetter setter = new ImageSetter(_bmp, target);
				p_activity.runOnUiThread(setter);	
				
			} else {
				
				// A cached file that cannot be decoded falls back to the placeholder. It is not
				// fetched again.
				if ((placeHolder != 0) && (target instanceof ImageView)) {
					loadResource((ImageView) target, placeHolder, reqWidth, reqHeight);
				}
			}					
		}
	}

	/**
	 * Cache-first SVG load. It is loadCached with fromCache fixed to true.
	 */
	public void loadSvgCached(final String url, final String _fileName, final ImageView imageView, String _cacheSubDirectory, String _drawableColor, final int reqWidth, final int reqHeight) {
		loadCached(url,_fileName,imageView,_cacheSubDirectory,_drawableColor,reqWidth,reqHeight,true);
	}
	
	/**
	 * Returns the SVG rasterized and passed through makeBadgeBitmap, or null. A download here runs
	 * on the calling thread.
	 */
	public Bitmap loadSvgBitmap(final String url, final String _fileName, String _cacheSubDirectory, String _drawableColor, final int reqWidth, final int reqHeight, boolean _fromCache) {

		Bitmap _bmp = null;
		
		String _newSubPath = _cacheSubDirectory.replace("/android","");
		
		// The cached SVG and the name passed to makeBadgeBitmap share one id. Id "42" gives
		// mod42.svg and mod42.png.
		String _svgFname = String.format("mod%s.svg", _fileName);
		String _oldFname = String.format("mod%s.png", _fileName);
		
		final File _dir = new File(this.cacheDir, _newSubPath );
		if (!_dir.exists()) {
			_dir.mkdirs();
		}
		
		if (AppUtils.isCachedImage(String.format("%s/%s", _dir, _svgFname)) && (_fromCache)) {
					
			PictureDrawable _pdraw = (PictureDrawable) loadSvgDrawable(_svgFname, _drawableColor, reqWidth, reqHeight, _dir);
			
			if (_pdraw != null) {
				
				// The bitmap takes the picture drawable's intrinsic size, which loadSvgDrawable
				// sets from the requested size times density.
				_bmp = Bitmap.createBitmap(_pdraw.getIntrinsicWidth(),_pdraw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas _c = new Canvas(_bmp);
				_c.drawPicture(_pdraw.getPicture());
				
				_bmp = AppUtils.makeBadgeBitmap(_bmp, _newSubPath, _oldFname, activity);
		
			}
				
		} else {
					
			try {
				
				URL _url = new URL(url);

		        //create the new connection
				
		        File file = new File(_dir, _svgFname);

		        URLConnection ucon = _url.openConnection();
		        InputStream is = ucon.getInputStream();
		        BufferedInputStream bis = new BufferedInputStream(is);
		         
		        ByteArrayOutputStream baf = new ByteArrayOutputStream();
		        int current = 0;
		        byte[] mybytearray = new byte[50];
		         
		        while ((current = bis.read(mybytearray, 0, mybytearray.length)) != -1) {
		           baf.write(mybytearray, 0, current);
		        }     
		
		        FileOutputStream fos = new FileOutputStream(file);
		        fos.write(baf.toByteArray());
		        fos.close();
		        
		        Catalogue _cat = new Catalogue(activity);
		        _cat.addImage(new ImageResObject(file.toString(), 0L));
					
				PictureDrawable _pdraw = (PictureDrawable) loadSvgDrawable(_svgFname, _drawableColor, reqWidth, reqHeight, _dir);
				
				if (_pdraw != null) {
					
					_bmp = Bitmap.createBitmap(_pdraw.getIntrinsicWidth(),_pdraw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					Canvas _c = new Canvas(_bmp);
					_c.drawPicture(_pdraw.getPicture());
					
					_bmp = AppUtils.makeBadgeBitmap(_bmp, _newSubPath, _oldFname, activity);
			
				}
				
				// Returns even when parsing failed, which gives null. Only an IOException reaches
				// the final return, also with null.
				return _bmp;
					
			} catch (IOException ex) {
					Log.d("ImageManager", "Error: " + ex);
			}			
		}
		
		return _bmp;
	}
	
	/**
	 * Like loadSvgBitmap, but the download, rasterizing and badge step run on a new thread and the
	 * view is updated on the UI thread.
	 */
	public void loadSvgInto(final String url, final String _fileName, final ImageView imageView, String _cacheSubDirectory, String _drawableColor, final int reqWidth, final int reqHeight, final boolean fromCache) {

		String _newSubPath = _cacheSubDirectory.replace("/android","");
		
		final String _svgFname = String.format("mod%s.svg", _fileName);
		final String _oldFname = String.format("mod%s.png", _fileName);
		
		final File _dir = new File(this.cacheDir, _newSubPath );
		if (!_dir.exists()) {
			_dir.mkdirs();
		}
		
		// The cached branch rasterizes on the calling thread.
		if (AppUtils.isCachedImage(String.format("%s/%s", _dir, _svgFname)) && (fromCache)) {
				
			PictureDrawable _pdraw = (PictureDrawable) loadSvgDrawable(_svgFname, _drawableColor, reqWidth, reqHeight, _dir);
			
			if (_pdraw != null) {
				Bitmap _bmp = null;
				_bmp = Bitmap.createBitmap(_pdraw.getIntrinsicWidth(),_pdraw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas _c = new Canvas(_bmp);
				_c.drawPicture(_pdraw.getPicture());
				
				_bmp = AppUtils.makeBadgeBitmap(_bmp, _newSubPath, _oldFname, activity);
				
				AppUtils.setViewDrawable(imageView, new BitmapDrawable(activity.getResources(), _bmp));
			}	
				
		} else {
							
			new Thread(new Runnable() {
				public void run() {
					
					try {
						
						URL _url = new URL(url);

				        //create the new connection
						
				        File file = new File(_dir, _svgFname);

				        URLConnection ucon = _url.openConnection();
				        InputStream is = ucon.getInputStream();
				        BufferedInputStream bis = new BufferedInputStream(is);
				         
				        ByteArrayOutputStream baf = new ByteArrayOutputStream();
				        int current = 0;
				        byte[] mybytearray = new byte[50];
				         
				        while ((current = bis.read(mybytearray, 0, mybytearray.length)) != -1) {
				           baf.write(mybytearray, 0, current);
				        }     
				
				        FileOutputStream fos = new FileOutputStream(file);
				        fos.write(baf.toByteArray());
				        fos.close();
				        
				        Catalogue _cat = new Catalogue(activity);
				        _cat.addImage(new ImageResObject(file.toString(), 0L));
							
						PictureDrawable _pdraw = (PictureDrawable) loadSvgDrawable(_svgFname, _drawableColor, reqWidth, reqHeight, _dir);
						
						if (_pdraw != null) {
							
							final Bitmap _bmp = Bitmap.createBitmap(_pdraw.getIntrinsicWidth(),_pdraw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
							Canvas _c = new Canvas(_bmp);
							_c.drawPicture(_pdraw.getPicture());
							
							// Kept separate from _bmp so the UI-thread runnable captures the badge
							// result.
							final Bitmap _modBmp = AppUtils.makeBadgeBitmap(_bmp, _newSubPath, _oldFname, activity);					
							
							activity.runOnUiThread(new Runnable() {	
								public void run() {
																		
									BitmapDrawable _bd = new BitmapDrawable(activity.getResources(), _modBmp);
									AppUtils.setViewDrawable(imageView, _bd);
								}
							});			
						}		    
					} catch (IOException ex) {
						Log.d("ImageManager", "Error: " + ex);
					} catch (Exception ex) {
						Log.d("ImageManager", "Error: " + ex);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Downloads in the background only when the file is not yet cached.
	 */
	public void cacheFile(String url, String tag) throws Exception {
		cacheInBackground(url,tag,false);
	}	
	
	/**
	 * Starts a download thread unless the file is already cached, and always starts one when
	 * reload is true. The method returns at once, and download errors are handled inside
	 * downloadToFile.
	 */
	public void cacheInBackground(String url, String tag, boolean reload) throws Exception {
		
		tag = tag.replace("/android","");
		
		File _dir = new File(this.cacheDir, tag );
		if (!_dir.exists()) {
			_dir.mkdirs();
		}
		
		final File dir = _dir;
		final String fname = url.substring(url.lastIndexOf('/') + 1, url.length());
		
		if (!AppUtils.isCachedImage(String.format("%s/%s", dir, fname)) || reload) {
					
			new Thread(new Runnable() {
				public void run() {
					
					downloadToFile(url,dir,fname);
				}
			}).start();
		}
	}	
	
	/**
	 * Decodes an asset at full size. Any failure is logged and null is returned.
	 */
	public Bitmap loadAssetBitmap(Context context, String path) {

		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();
	 
		InputStream istr = null;
		try {
			istr = assetManager.open(path);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
		
		return bitmap;
	}

	/**
	 * Reads the local cache only and never downloads. It returns null when the file is absent and
	 * does not create the directory.
	 */
	public Bitmap loadCachedBitmap(String url, String tag, int reqWidth, int reqHeight) throws Exception {

		tag = tag.replace("/android","");
		
		File dir = new File(this.cacheDir, tag );
		String fname = url;

		// Same naming rule as loadImageFromCache: after the last slash only when the URL contains
		// a dot.
		if (url.lastIndexOf('.') > -1) {
			fname = url.substring(url.lastIndexOf('/') + 1, url.length());
		}

		if (AppUtils.isCachedImage(String.format("%s/%s", dir, fname))) {
			return decodeFileSampled(new File(dir, fname), reqWidth, reqHeight);
		} else {
			return null;
		}
	}
	
	/**
	 * Two-pass decode of a resource: bounds first, then sampled pixels.
	 */
	private Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
	    
		//read only the bounds of the resource first
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);

	    //then decode it with the computed sample size
	    options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
	    options.inJustDecodeBounds = false;
		
	    return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Each call costs two HTTP requests. On any failure the result stays null.
	 */
	private Bitmap decodeStreamSampled(String url, int reqWidth, int reqHeight) {
		
		Bitmap result = null;

		//the stream is opened twice: once for the bounds, once for the sampled decode
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    final BitmapFactory.Options optionsNew = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    
	    try {
		    InputStream fileStream = openStream(url);
	    
		    BitmapFactory.decodeStream(fileStream, null, options);
	
		    optionsNew.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
		    
		    InputStream fileStreamNew = openStream(url);
		    
		    optionsNew.inJustDecodeBounds = false;
		
		    result = BitmapFactory.decodeStream(fileStreamNew, null, optionsNew);
			
			fileStream.close();
			fileStreamNew.close();
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}

	    return result;	    
	}
	
	/**
	 * Same two-pass pattern as decodeResource, decoding by file path. A missing file gives null.
	 */
	private Bitmap decodeFileSampled(File file, int reqWidth, int reqHeight) {
		
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    final BitmapFactory.Options optionsNew = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file.getAbsolutePath(), options);

	    optionsNew.inJustDecodeBounds = false;
	    optionsNew.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
	    
	    return BitmapFactory.decodeFile(file.getAbsolutePath(), optionsNew);
	}

	/**
	 * The FileInputStream is only opened and closed. Decoding reads by path, and any exception
	 * returns null.
	 */
	private Bitmap decodeFile(File file) {
		
		Bitmap result = null;
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		try {
				
			InputStream fileStream = new FileInputStream(file);	
			
			//decode at full size
			options.inSampleSize = 1;
			result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			
			fileStream.close();
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
    
		return result;
	    
	}
	
	/**
	 * Doubles the sample size while both halved dimensions still exceed the target. For a
	 * 2000x1500 image against 400x300, halving gives 1000x750. Then 1000>400 and 750>300 gives 2,
	 * 500>400 and 375>300 gives 4, and 187 is not above 300, so the result is 4.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
		List<Integer> sizes = computeSize(reqWidth, reqHeight);   
		
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		// Images within the target in both dimensions keep sample size 1.
		if ((height > sizes.get(1)) || (width > sizes.get(0) )) {		       
		    
				height = height/2;
				width = width/2;
				
		        while (((height/inSampleSize > sizes.get(1)) && (width/inSampleSize > sizes.get(0))) ) {
		        	inSampleSize *= 2;
		        }
	    }

	    return inSampleSize;
	}
	
	/**
	 * Returns [width, height]. The width is screen-relative and capped at maxSize, and the height
	 * is the width times reqHeight over reqWidth.
	 */
	public List<Integer> computeSize(int reqWidth, int reqHeight) {   
		    
		// The ratio is taken before any capping, so the final size keeps the requested aspect
		// ratio.
		double factor = reqHeight / (double) reqWidth;
		int maxSize = 828;
		// Integer arithmetic throughout. With screen width 1080 and reqWidth 100, this is 10 × 31
		// = 310, so the size is 310 by 155 for reqHeight 50. With reqWidth 300 it is 10 × 93 =
		// 930, capped to 828.
		int maxWidth = (DeviceInfo.screenWidth / 100) * (int) (reqWidth/3.2);
		int finalWidth = 0;
		int finalHeight = 0;
		
		//cap the width and keep the requested aspect ratio
		
		finalWidth = (maxWidth > maxSize) ? maxSize : maxWidth;
		finalHeight = (int) (finalWidth * factor);
		
		List<Integer> sizes = new ArrayList<Integer>();		
		
		//fall back to the requested size when the computed one is not positive
	
		finalWidth = (finalWidth <= 0) ? reqWidth : finalWidth;
		// A zero reqWidth makes maxWidth 0 and the factor infinite. Both values then fall back to
		// the requested numbers.
		finalHeight = (finalHeight <= 0) ? reqHeight : finalHeight;

		sizes.add(finalWidth);
		sizes.add(finalHeight);
		
		return sizes;
	}

	/**
	 * Creates the cache subdirectory for a tag without writing any file.
	 */
	public void ensureDirectory(String tag) {
		
		tag = tag.replace("/android","");
		
		File dir = new File(this.cacheDir, tag );
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * Writes the bitmap as PNG into cacheDir/tag/fileName and records it in the catalogue. The
	 * directory is created even when bmp is null.
	 */
	public void saveBitmap(Bitmap bmp, String tag, String fileName) {
		
		tag = tag.replace("/android","");
		
		File dir = new File(this.cacheDir, tag );
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File cacheFile = new File(String.format("%s/%s", dir, fileName));

		// A null bitmap writes nothing. The loader thread relies on this when a download fails.
		if (bmp == null) {
			return;
		}

		try {
			FileOutputStream ostream = new FileOutputStream(cacheFile);  

			// PNG is lossless, so the quality value has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);

			ostream.close();
			
	        Catalogue _cat = new Catalogue(activity);
	        _cat.addImage(new ImageResObject(cacheFile.toString(), 0L));
				
		} catch (FileNotFoundException e) {
			Log.d("Save Bitmap", "File not found: " + e.getMessage());
		} catch (Exception e) {
			Log.d("Save Bitmap", "Error accessing file: " + e.getMessage());
		}
	}


	/**
	 * Reads an SVG file into a string and parses it into a drawable at the requested size times
	 * screen density. With density 3.0, a 24×24 request renders at 72×72 pixels.
	 */
	public Drawable loadSvgDrawable(String _svgFname, String _drawableColor, int reqWidth, int reqHeight, File _dir) {
		
		float _desiredWidth;
		float _desiredHeight;
		int _paintColor = 0xffffffff;
		
		float _scaleRatio = DeviceInfo.density;
		
		_desiredWidth = _scaleRatio * reqWidth;
		_desiredHeight = _scaleRatio * reqHeight;	
		// Parsed outside the try block, so an invalid color string throws to the caller.
		_paintColor = Color.parseColor(_drawableColor);
		
		StringBuilder _svgStr = new StringBuilder();

		Drawable _drawable = null;
		
		try {
		
			File file = new File(_dir, _svgFname);
		    
			BufferedReader _br = new BufferedReader(new FileReader(file));
			
			String line = null;
			while ((line = _br.readLine()) != null) {
				_svgStr.append(line);
				// Newlines are put back because readLine removes them.
				_svgStr.append('\n');
			}
			
			_br.close();
		    
		} catch (Exception _exill) {
			
			// A missing file is only logged, and parsing then runs on an empty string.
			if (_exill.getMessage() != null) {
				Log.e("error", _exill.getMessage());
			}
		}		
		
		
		SvgPicture _svgHandler = SvgReader.parse(_svgStr.toString(),0,_paintColor,_desiredWidth,_desiredHeight);
			
		// A null parse result gives a null drawable, which callers must check for.
		if (_svgHandler != null) {	
			_drawable = _svgHandler.createDrawable();		
		}
		
		return _drawable;	
	}
	
	
	
	/**
	 * Streams the body straight to disk. It never throws, so callers detect failure only by the
	 * file being absent or undecodable.
	 */
	private void downloadToFile(String url, File dir, String fname) {
		
		FileOutputStream save = null;
		InputStream is = null;
		File file = new File(dir, fname);
		try {
			HttpURLConnection ucon = (HttpURLConnection) new URL(url).openConnection();
			ucon.connect();

			// The file is opened before reading; a failure partway through the download closes
			// and deletes it, so no truncated file is left under the final name.
			save = new FileOutputStream(file);

			is = ucon.getInputStream();
			// The content length is -1 when the server does not send one. That value is recorded
			// in the catalogue as given.
			int totalSize = ucon.getContentLength();
			
			byte[] buffer = new byte[1024];
			int bufferLength = 0; //used to store a temporary size of the buffer

			// The loop stops at end of stream, when read returns -1.
			while ((bufferLength = is.read(buffer)) > 0) {
				save.write(buffer, 0, bufferLength);
			}
			save.close();
			// Setting save to null after a clean close tells the catch block that the file is
			// complete and must be kept.
			save = null;
			is.close();
			
	        Catalogue _cat = new Catalogue(activity);
	        _cat.addImage(new ImageResObject(file.toString(), totalSize));
			
		} catch (Exception ex) {
			ex.printStackTrace();
			if (save != null) {
				try { save.close(); } catch (IOException e) {}
				file.delete();
			}
			if (is != null) {
				try { is.close(); } catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Rotates first, so the crop works on the rotated dimensions. A 400x300 source turned 90
	 * degrees becomes 300x400 before it is center-cropped to reqWidth by reqHeight.
	 */
	public Bitmap rotateCircleCrop(Bitmap src, int reqWidth, int reqHeight, int rotate) {
		
		if (rotate != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		}
		
		Bitmap croppedBitmap = centerCrop(src, reqWidth, reqHeight);

	    int wid = croppedBitmap.getWidth();
	    int hgt = croppedBitmap.getHeight();
	    
	    // A new transparent ARGB bitmap holds the masked result, because the cropped source may
	    // not have an alpha channel.
	    Bitmap mutableBitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(mutableBitmap);
	    Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);

	    //draw a circle mask, then paint the bitmap only inside it
	    paint.setColor(0xff424242);
	    // The radius is half the width, so a square crop gives a full circle. If the height is
	    // below the width, the circle is clipped at top and bottom.
	    canvas.drawCircle(croppedBitmap.getWidth() / 2, croppedBitmap.getHeight() / 2, croppedBitmap.getWidth() / 2, paint);
	    // SRC_IN keeps source pixels only where the circle was drawn, so everything outside it
	    // stays transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    
	    canvas.drawBitmap(croppedBitmap, rect, rect, paint);
	    
	  
	    return mutableBitmap;
	}


	public Bitmap centerCrop(Bitmap src, int reqWidth, int reqHeight) {
		
	    // The result is reqWidth pixels wide and reqHeight pixels tall. Example: a 400x200 source
	    // into 100x100 is scaled by max(0.25, 0.5) = 0.5 to 200x100 and placed at left -50, which
	    // keeps the middle 100 columns.
	    int result_width = reqWidth;
	    int result_height = reqHeight;
		
		int width = src.getWidth();
		int height = src.getHeight();
		
		float scaleWidth = ((float) result_width) / width;
        float scaleHeight = ((float) result_height) / height;
        float scale = Math.max(scaleWidth, scaleHeight);
		
		float newScaledWidth = scale * width;
		float newScaledHeight = scale * height;
		
		
		float left = (result_width - newScaledWidth) / 2;
        float top = (result_height - newScaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + (newScaledWidth),
                top + (newScaledHeight));

        // The destination uses the source's pixel config. The scaled image overflows it on one
        // axis, and the overflow is cut off evenly on both sides.
        Bitmap dest = Bitmap.createBitmap(reqWidth, reqHeight,
                src.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, null, targetRect, null);
        
        return dest;
	}
	
	/**
	 * Removes the cached file for a URL, named by the last path segment. It is a no-op when the
	 * file is absent, and it creates the tag directory as a side effect.
	 */
	public void deleteFile(String url, String tag) throws IOException {
		
		tag = tag.replace("/android","");
		
		File _dir = new File(this.cacheDir, tag );
		if (!_dir.exists()) {
			_dir.mkdirs();
		}
		
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
				
		String localPath = String.format("%s/%s", _dir, fileName);
		
		if (AppUtils.isCachedImage(localPath)) {	
			File _delFile = new File(localPath);
			_delFile.delete();
		}
		
	}
	
	
	/**
	 * Like loadBitmap, with the cache file name given by the caller instead of taken from the URL.
	 */
	public Bitmap downloadImage(String url, String tag, String fileName, int reqWidth, int reqHeight) {

		// Runs fully on the calling thread: a cache check, then a blocking download, then
		// decoding.
		tag = tag.replace("/android","");

		File dir = new File(this.cacheDir, tag );
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, fileName);

		if (AppUtils.isCachedImage(file.toString())) {
			Bitmap cached = decodeFile(file);
			if (cached != null) {
				return cached;
			}
		}

		// If the download fails, no usable file is left, so decodeFile returns null and the
		// sampled network decode is tried next.
		downloadToFile(url, dir, fileName);
		Bitmap downloaded = decodeFile(file);

		return (downloaded != null) ? downloaded : decodeStreamSampled(url, reqWidth, reqHeight);
	}

	public void loadImageWithPlaceholder(String url, Activity p_activity, ImageView view, String tag, int reqWidth, int reqHeight, int placeHolder) {
		// The file name is taken from the URL's last segment, and the placeholder is shown offline
		// or when the cached file cannot be decoded.
		String fname = url.substring(url.lastIndexOf('/') + 1, url.length());
		displayImpl(url, p_activity, view, tag.replace("/android",""), reqWidth, reqHeight, fname, false, placeHolder);
	}

	/*
	 * The methods below are the names other classes call for the loaders above; each passes its
	 * arguments on unchanged.
	 */

	public void displayImage(String url, Activity p_activity, ImageView view) {
		loadInto(url, p_activity, view);
	}

	public void loadImage(String url, Activity p_activity, ImageView view) {
		loadInto(url, p_activity, view);
	}

	public void loadImage(String url, ImageView imageView, String tag, int reqWidth, int reqHeight) {
		loadImageFromCache(url, imageView, tag, reqWidth, reqHeight);
	}

	/**
	 * Accepts any target object. displayImpl decides what to do from its exact class.
	 */
	public void loadImage(String url, Activity p_activity, Object target, String tag, int reqWidth, int reqHeight) {
		display(url, p_activity, target, tag, reqWidth, reqHeight);
	}

	public void loadImage(String url, Activity p_activity, ImageView view, String tag, int reqWidth, int reqHeight, boolean reload) {
		displayForced(url, p_activity, view, tag, reqWidth, reqHeight, reload);
	}

	public void loadImage(String url, Activity p_activity, ImageView view, String tag, int reqWidth, int reqHeight, int placeHolder) {
		loadImageWithPlaceholder(url, p_activity, view, tag, reqWidth, reqHeight, placeHolder);
	}

	public void loadImage(String url, String fileName, ImageView view, String tag, String drawableColor, int reqWidth, int reqHeight) {
		loadSvgCached(url, fileName, view, tag, drawableColor, reqWidth, reqHeight);
	}

	public void loadImage(String fileName, ImageView imageView, boolean isThumb, boolean isMaxed, int reqWidth, int reqHeight, int cornerRadius) throws Exception {
		loadFile(fileName, imageView, isThumb, isMaxed, reqWidth, reqHeight, cornerRadius);
	}

	/**
	 * The only alias that lets the caller choose the cache file name and the placeholder together.
	 */
	public void loadCachedImage(String url, Activity p_activity, Object target, String tag, int reqWidth, int reqHeight, String fname, boolean reload, int placeHolder) {
		displayImpl(url, p_activity, target, tag, reqWidth, reqHeight, fname, reload, placeHolder);
	}

	public void loadScaledImage(String url, Activity p_activity, ImageView view, String tag, int reqWidth, int reqHeight, boolean reload) {
		displayForced(url, p_activity, view, tag, reqWidth, reqHeight, reload);
	}

	public void loadThumbnail(String url, Activity p_activity, ImageView view, int reqWidth, int reqHeight) {
		loadSized(url, p_activity, view, reqWidth, reqHeight);
	}

	public void loadSvg(String url, String fileName, ImageView view, String tag, String drawableColor, int reqWidth, int reqHeight) {
		loadSvgCached(url, fileName, view, tag, drawableColor, reqWidth, reqHeight);
	}

	public void loadSvgImage(String url, String fileName, ImageView view, String tag, String drawableColor, int reqWidth, int reqHeight) {
		loadSvgCached(url, fileName, view, tag, drawableColor, reqWidth, reqHeight);
	}

	public void loadSvgImage(String url, String fileName, ImageView view, String tag, String drawableColor, int reqWidth, int reqHeight, boolean fromCache) {
		loadCached(url, fileName, view, tag, drawableColor, reqWidth, reqHeight, fromCache);
	}

	public void loadSvgIcon(String url, String fileName, ImageView view, String tag, String drawableColor, int reqWidth, int reqHeight, boolean fromCache) {
		loadSvgInto(url, fileName, view, tag, drawableColor, reqWidth, reqHeight, fromCache);
	}

	public void saveImage(String url, String tag) throws Exception {
		cacheFile(url, tag);
	}

	public void saveImage(String url, String tag, boolean reload) throws Exception {
		cacheInBackground(url, tag, reload);
	}

	/**
	 * Cancels any queued request for the same image-view target, so only the newest one for that
	 * view runs. It then pushes onto the stack, so the latest request is served first, and wakes
	 * the loader.
	 */
	private void enqueueRequest(String url, Object target, int loaderId, int resourceId, int reqWidth, int reqHeight, String tag, String fileName, int placeHolder) {
		
		requestQueue.removeTarget(target);
		final Request request = new Request(url, target, loaderId, resourceId, reqWidth, reqHeight, tag, fileName, placeHolder);
		// Push and notifyAll share the lock that the loader waits on, so a wake-up cannot be
		// missed.
		synchronized (requestQueue.requests) {
			requestQueue.requests.push(request);
			requestQueue.requests.notifyAll();
		}

		// The thread is started once. Later calls only add to the stack.
		if (loaderThread.getState() == Thread.State.NEW) loaderThread.start();
	}
	
	/**
	 * One queued load. The target object is stored in exactly one typed field, chosen by its exact
	 * class. A target of another class sets no field, and it is downloaded and saved but never
	 * displayed.
	 */
	private class Request {

		public String path;
		public int resId;
		public int reqWidth;
		public int reqHeight;
		public String dirName;
		public String fileName;
		public int placeholderResId;
		public ImageView imageViewTarget;
		public AppCompatImageView appCompatTarget;
		public  RelativeLayout relativeLayoutTarget;
		public FrameLayout frameLayoutTarget;
		public LinearLayout linearLayoutTarget;
		public Button buttonTarget;

		public Request(String url, Object target, int loaderId, int resId, int reqWidth, int reqHeight, String dirName, String fileName, int placeholderResId) {
			
			this.path = url;
			this.resId = resId;
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
			this.dirName = dirName;
			this.fileName = fileName;
			this.placeholderResId = placeholderResId;
			
			// AppCompatImageView is matched in this first test, so such targets travel as
			// imageViewTarget. ImageSetter then identifies them again by class.
			if (target.getClass().equals(ImageView.class) || target.getClass().equals(AspectRatioImageView.class) || target.getClass().equals(AspectRatioImageViewFull.class) || target.getClass().equals(PopupState.class) || target.getClass().equals(RoundedImageView.class) || target.getClass().equals(AppCompatImageView.class)) {
				imageViewTarget = (ImageView) target;
			} else if  (target.getClass().equals(AppCompatImageView.class)) {
				appCompatTarget = (AppCompatImageView) target;
			} else if  (target.getClass().equals(RelativeLayout.class)) {
				relativeLayoutTarget = (RelativeLayout) target;
			} else if  (target.getClass().equals(FrameLayout.class)) {
				frameLayoutTarget = (FrameLayout) target;
			} else if  (target.getClass().equals(LinearLayout.class)) {
				linearLayoutTarget = (LinearLayout) target;
			} else if  (target.getClass().equals(Button.class)) {
				buttonTarget = (Button) target;
			}
		}
	}

	/**
	 * Consumer loop: it waits for requests, pops the most recent one, decodes it and posts the
	 * result to each set target field. It exits only when interrupted.
	 */
	class LoaderThread extends Thread {
		
		public void run() {
			try {
				while (true) {
					//thread waits until there are images in the
					//queue to be loaded
					synchronized (requestQueue.requests) {
						// Waits only when the stack is empty, and notifyAll from enqueueRequest
						// releases it.
						if (requestQueue.requests.size() == 0) {
							requestQueue.requests.wait();
						}							
					}
					// Rechecked outside the lock as a quick test. The pop below repeats the check
					// under the lock.
					if (requestQueue.requests.size() != 0) {
							
						Request request;
						
						synchronized (requestQueue.requests) {
							// removeTarget may have emptied the stack since the check above
							if (requestQueue.requests.size() == 0) continue;
							request = requestQueue.requests.pop();												
						}
						
						if (!request.path.equals("")) {					
							
							// Blocking network decode sampled to the request size, giving null on
							// any failure.
							Bitmap _bmp = decodeStreamSampled(request.path, request.reqWidth, request.reqHeight);
																		
							// The bitmap is saved before any placeholder is substituted, so only
							// real downloads reach the cache.
							if (!request.dirName.equals("")) {
								saveBitmap(_bmp, request.dirName, request.fileName);
							}		
							
							if (request.imageViewTarget != null) {
								// Only image-view targets fall back to the placeholder. Layout and
								// button targets keep the background cleared by displayImpl.
								if ((_bmp == null) && request.placeholderResId != 0) {
									_bmp = BitmapFactory.decodeResource(activity.getResources(), request.placeholderResId);	
								}
								
								ImageSetter setter = new ImageSetter(_bmp, request.imageViewTarget);
								activity.runOnUiThread(setter);
							}	
							
							if (request.appCompatTarget != null) {
								if ((_bmp == null) && request.placeholderResId != 0) {
									_bmp = BitmapFactory.decodeResource(activity.getResources(), request.placeholderResId);	
								}
								
								ImageSetter setter = new ImageSetter(_bmp, request.appCompatTarget);
								activity.runOnUiThread(setter);
							}	
							
							if (request.relativeLayoutTarget != null) {
								ImageSetter setter = new ImageSetter(_bmp, request.relativeLayoutTarget);
								activity.runOnUiThread(setter);
							}
							
							if (request.frameLayoutTarget != null) {
								ImageSetter setter = new ImageSetter(_bmp, request.frameLayoutTarget);
								activity.runOnUiThread(setter);
							}
							
							if (request.linearLayoutTarget != null) {
								ImageSetter setter = new ImageSetter(_bmp, request.linearLayoutTarget);
								activity.runOnUiThread(setter);
							}
							
							if (request.buttonTarget != null) {
								ImageSetter setter = new ImageSetter(_bmp, request.buttonTarget);
								activity.runOnUiThread(setter);
							}
						}
						
						// Runs independently of the URL branch. A request with both could post
						// twice to the same view.
						if ((request.resId > 0) && (request.imageViewTarget != null)) {	
							
							Bitmap _bmp = decodeResource(activity.getResources(), request.resId, request.reqWidth, request.reqHeight);
							
							ImageSetter setter = new ImageSetter(_bmp, request.imageViewTarget);
							activity.runOnUiThread(setter);
						}							
					}

					// An interrupt raised while running ends the loop. One raised during wait()
					// throws and ends it through the catch.
					if (Thread.interrupted()) break;
				}
			} catch (InterruptedException e) {
			}
		}
	}	
	
	/**
	 * Runnable that applies a bitmap on the UI thread. The constructor runs on the caller's
	 * thread, and run() does the view update.
	 */
	class ImageSetter implements Runnable {
		
		Bitmap bitmap;
		Drawable drawable;
		Object target;
		ImageView imageViewTarget;
		AppCompatImageView appCompatTarget;
		RelativeLayout relativeLayout;
		FrameLayout frameLayout;
		LinearLayout linearLayout;
		Button button;
		
		public ImageSetter(Bitmap bitmap, Object target) {	
			this.bitmap = bitmap;
			// Built up front for background targets. It is ignored for image views, which take the
			// bitmap directly.
			this.drawable = new BitmapDrawable(activity.getResources(), bitmap); 
			this.target = target;		
			
			// Routing uses exact classes, the same way as Request, with AppCompatImageView given
			// its own field.
			if (target.getClass().equals(ImageView.class) || target.getClass().equals(AspectRatioImageView.class) || target.getClass().equals(AspectRatioImageViewFull.class) || target.getClass().equals(PopupState.class) || target.getClass().equals(RoundedImageView.class)) {
				imageViewTarget = (ImageView) target;
			} else if  (target.getClass().equals(RelativeLayout.class)) {
				relativeLayout = (RelativeLayout) target;
			} else if  (target.getClass().equals(FrameLayout.class)) {
				frameLayout = (FrameLayout) target;
			} else if  (target.getClass().equals(LinearLayout.class)) {
				linearLayout = (LinearLayout) target;
			} else if  (target.getClass().equals(Button.class)) {
				button = (Button) target;
			} else if  (target.getClass().equals(AppCompatImageView.class)) {
				appCompatTarget = (AppCompatImageView) target;
			}			
		}

		public void run() {	
			
			// A null bitmap changes nothing, so the target keeps whatever it showed, for example
			// the cleared state from displayImpl.
			if (bitmap != null) {
				if (target.getClass().equals(ImageView.class) || target.getClass().equals(AspectRatioImageView.class) || target.getClass().equals(AspectRatioImageViewFull.class) || target.getClass().equals(PopupState.class) || target.getClass().equals(RoundedImageView.class)) {
					imageViewTarget.setImageBitmap(bitmap);	
				} else  if (target.getClass().equals(RelativeLayout.class)) {
					if (sdkInt < 16) {
						relativeLayout.setBackgroundDrawable(drawable);
					} else {
						AppUtils.setViewBackground(relativeLayout, drawable);
					}	
				} else  if (target.getClass().equals(FrameLayout.class)) {
					if (sdkInt < 16) {
						frameLayout.setBackgroundDrawable(drawable);
					} else {
						AppUtils.setViewBackground(frameLayout, drawable);
					}
				} else  if (target.getClass().equals(LinearLayout.class)) {
					if (sdkInt < 16) {
						linearLayout.setBackgroundDrawable(drawable);
					} else {
						AppUtils.setViewBackground(linearLayout, drawable);	
					}
				} else  if (target.getClass().equals(Button.class)) {
					if (sdkInt < 16) {
						button.setBackgroundDrawable(drawable);
					} else {
						AppUtils.setViewBackground(button, drawable);	
					}
				} else  if (target.getClass().equals(AppCompatImageView.class)) {	
					appCompatTarget.setImageBitmap(bitmap);	
				}
			}
		}
	}

	/**
	 * Thin holder for the pending-request stack, with a helper to drop stale requests.
	 */
	class RequestQueue {

		/**
		 * Stack's own methods are synchronized, but scans and push-then-notify sequences still
		 * lock the stack explicitly.
		 */
		private final Stack<Request> requests = new Stack<Request>();

		/**
		 * Only image-view classes are matched. Layouts and buttons can have several pending
		 * requests.
		 */
		public void removeTarget(Object target) {
			if (target.getClass().equals(ImageView.class) || target.getClass().equals(AspectRatioImageView.class) || target.getClass().equals(AspectRatioImageViewFull.class) || target.getClass().equals(PopupState.class) || target.getClass().equals(RoundedImageView.class)) {
				synchronized (requests) {
					int i = 0;
					while (i < requests.size()) {
						// Compared by reference, so only requests for this exact view instance are
						// removed.
						if (requests.get(i).imageViewTarget == target) {
							requests.remove(i);
							// The index is not advanced after a removal, because the next element
							// has moved into slot i.
							continue;
						}
						i++;
					}
				}
			}
		}
	}
}
