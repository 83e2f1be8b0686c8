/*
 * Loads a URL's image into an ImageView, an ImgLoaderListener, or both, through three tiers: an
 * in-memory LRU cache checked on the caller's thread, a disc cache read on a three-thread pool,
 * and a network download. The download goes through FileDownloader on the main looper and lands in
 * the temp directory under the URL's MD5 name. Each request first sets the view's tag to its URL,
 * and the delayed disc-cache steps and most download callbacks compare that tag with their own
 * URL, so a view reused for another URL keeps the newer image. After a successful download the
 * file is decoded, put in the LRU cache, optionally copied into the disc cache, and then deleted.
 * The singleton's constructor empties the temp directory once, before any request can queue a
 * download.
 */
package com.welravia.network.imgdisplayer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welravia.network.NetWorkApp;
import com.welravia.network.file.NetWorkMd5;
import com.welravia.network.file.download.FileDownloader;
import com.welravia.network.file.download.FileDownloaderListener;
import com.welravia.network.imgdisplayer.cache.CustomerBmDiscCache;
import com.welravia.network.imgdisplayer.cache.CustomerBmLruCache;
import com.welravia.network.log.NetWorkL;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述:负责图片的加载
 * 
 */
public class CustomerImgLoader {

	private final String TAG = CustomerImgLoader.class.getSimpleName();

	//单例
	private static CustomerImgLoader mLoader;
	
	/**
	 * Size of the pool that runs the disc-cache lookups, so at most this many run at once.
	 */
	private final int THREAD_POLL_SIZE = 3;
	/**
	 * Milliseconds passed to postDelayed before a disc-cache hit is shown.
	 */
	private final int POSTDELAY_TIME = 200;
	
	private ExecutorService mExecutorService;
	
	/**
	 * Runs once, from the first getInstance call; deleteFiles removes the temp directory itself as
	 * well as its contents.
	 */
	private CustomerImgLoader() {
		
		//初始化时候清空临时文件夹里所有的缓存图片及其文件
		deleteFiles(NetWorkApp.getOptions().getTempDiskDir());
		
		//启动3个线程，处理各个图片的显示
		mExecutorService = Executors.newFixedThreadPool(THREAD_POLL_SIZE);
		
	}
	
	/**
	 * Synchronized so two first calls at the same moment cannot each build a loader, which would
	 * wipe the temp directory twice and start two pools.
	 */
	public static synchronized CustomerImgLoader getInstance() {
		if (null == mLoader) {
			mLoader = new CustomerImgLoader();
		}
		return mLoader;
	}
	
	/**
	 * 该方法为图片加载提供基本的两种选项，磁盘保存，错误图片
	 * 1默认，磁盘缓存，支持
	 * 2默认，错误图片，不支持
	 * @param url 网络路径
	 * @param img 目前组件
	 */
	public void loaderImg(String url,ImageView img) {
		loaderImg(url, img,-1,true);
	}
	
	/**
	 * 该方法为图片加载提供基本的两种选项，磁盘保存，错误图片
	 * 1默认，磁盘缓存，支持
	 * 2默认，错误图片，不支持
	 * @param url 网络路径
	 * @param img 目前组件
	 * @param cache 是否磁盘保存
	 */
	public void loaderImg(String url,ImageView img,boolean cache) {
		loaderImg(url, img,-1,cache);
	}
	
	/**
	 * 加载图片，默认开启3级缓存机制
	 * 
	 * @param url 图片的网络地址
	 * @param img 需要显示图片的View对象
	 * @param errorRes 加载图片出错时，显示的图片资源id，若为-1则表示无动作
	 */
	public void loaderImg(String url,ImageView img,int errorRes) {
		loaderImg(url, img,errorRes,true);
	}
	
	/**
	 * 加载图片，默认开启3级缓存机制
	 * 
	 * @param url 图片的网络地址
	 * @param img 需要显示图片的View对象
	 * @param errorRes 加载图片出错时，显示的图片资源id，若为-1则表示无动作
	 * @param saveDisc 是否磁盘保存
	 */
	public void loaderImg(final String url,ImageView img,final int errorRes,final boolean saveDisc) {
		
		// This overload needs a view, so a null view ends the request with nothing but a log line.
		if(TextUtils.isEmpty(url) || null == img) {
			NetWorkL.d(TAG, "url or iamgeview null");
			return;
		}
		
		//图片id不等于null时，就认为该url对应的图片未加载出来
		final ImageView mImageView = img;
		// The tag records the URL this view currently wants; a view recycled for a new URL before
		// an older request finishes makes that older result fail the tag check.
		mImageView.setTag(url);
		
		//将imgView 生成一个弱引用变量
		final WeakReference<ImageView> mWeakImageView = new WeakReference<ImageView>(mImageView);
		
		//先从lruCache中取，在从disc，再从网络下载
		
		Bitmap cacehBm = getFromLruCache(url);
		// This branch sets the view directly, so the method must be called on the main thread.
		if(null != cacehBm) {
			//	存在，不用重复加载
			mImageView.setImageBitmap(cacehBm);
		} else {
			//加载该url对应的图片
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();		
					//磁盘找，找的到，将图片显示出来
					//从磁盘中取图片
					final Bitmap bitmap = getFromDiscCache(url);
					// If the view was collected while the disc was read, nothing is left to
					// update, so neither the disc result nor a download is pursued.
					if(null == mWeakImageView.get()) {
						return;
					}
					if(null != bitmap) {
						//晚点添加，等imageview确定大小，再set
						Handler mHandler = new Handler(Looper.getMainLooper());
						// The view must be touched on the main looper. The decoded image is kept here,
						// so an LRU eviction during the delay does not lose it.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (null != bitmap) { //如果btimap根本就无法加载,不用校验imageView标签
									//判断imageView的tag是否是form（url），防止图片被多次加载
									//如果不等，说明已经有图片在该imageView中，就不需要再去加载
									if (null != mWeakImageView.get()) {
										//校验URL
										if (!url.equals(mWeakImageView.get().getTag())) {
											// The view was given another URL during the delay, so
											// this bitmap is dropped.
											return;
										}
										mWeakImageView.get().setImageBitmap(bitmap);
									}
								}
							}
						}, POSTDELAY_TIME);
					} else {
						//磁盘缓存找不到，就到网络下载
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							// The download file is named by the URL's MD5, the same name
							// getFilePathByUrl rebuilds in onSuccess; the view is read again from
							// the weak reference here and wrapped anew by the listener.
							@Override
							public void run() {
								//涉及UI操作，在UI线程中添加下载任务
								FileDownloader.getInstance().addTask(url, NetWorkApp.getOptions().getTempDiskDir(), getFileNameByUrl(url),
										getDefFileDownloadListener(mWeakImageView.get(), errorRes, saveDisc));
							}
						});
					}
				}
			};
			// The Thread object is never started; the pool only calls its run method.
			mExecutorService.submit(thread);
		}
	}
	
	/**
	 * 下载器回调
	 * @param imageView 更新界面图片
	 * @param errorResource 错误资源
	 * @param isSaveOndisc 是否磁盘保留
	 * @return
	 */
	private FileDownloaderListener getDefFileDownloadListener(ImageView imageView,final int errorResource,final boolean isSaveOndisc) {
		// The listener keeps only a weak reference, so a pending download does not keep a
		// discarded view alive.
		final WeakReference<ImageView> mWeakImageView = new WeakReference<ImageView>(imageView);
		FileDownloaderListener listener = new FileDownloaderListener() {
			
			@Override
			public void onUpdate(String url, String savePath, int downlaodSize,int fileSize) {
				
			}
			@Override
			public void onSuccess(final String url, final String savePath, final int downlaodSize,final int fileSize) {
				
				try {							
					// get checks the LRU and disc caches first, so a URL whose file was already
					// decoded and deleted by an earlier success is still served from cache.
					Bitmap bitmap = get(url);
					if(null == bitmap) {
						// The extension picks the decoder: a URL ending in .webp uses the native
						// WebP path, anything else BitmapFactory.
						if(url.endsWith(NetBitmapHelper.WEBP_TAG)) {
							bitmap = NetBitmapHelper.decodeWebpFile(getFilePathByUrl(url));
						} else {								
							bitmap = NetBitmapHelper.decodeNormalFile(getFilePathByUrl(url));
						}
						if(null != bitmap) {									
							// put deletes the temp file, which is why a later success for the same
							// URL relies on the cache check above.
							put(url, bitmap,isSaveOndisc);
						}
					}
					if(null == bitmap) {
						NetWorkL.d(TAG, "download img fialure" );
						if (null != mWeakImageView.get()) {
							//校验URL
							if (!((String) mWeakImageView.get().getTag()).equals(url)) {
								return;
							}
							if(-1 != errorResource) {
								mWeakImageView.get().setImageResource(errorResource);
							}
						}
						return;
					}
					 
					if (null != mWeakImageView.get()) {
						//校验URL
						if (!((String) mWeakImageView.get().getTag()).equals(url)) {
							return;
						}
						mWeakImageView.get().setImageBitmap(bitmap);
					}
					
				} catch (Exception e) {
					// Any exception while decoding or caching falls back to the error image, but
					// only while the view still carries this URL.
					NetWorkL.e(TAG, e.getMessage());
					if(-1 != errorResource && null != mWeakImageView.get() && url.equals(mWeakImageView.get().getTag())) {
						mWeakImageView.get().setImageResource(errorResource);
					}
				}
			}
			
			@Override
			public void onStop(String url) {
				
			}
			
			@Override
			public void onStart(String url) {
				if (null == mWeakImageView.get()) {
					return;
				}
				if (!((String) mWeakImageView.get().getTag()).equals(url)) {
					return;
				}
				// The error resource also serves as the placeholder shown while the download runs.
				if(-1 != errorResource) {
					mWeakImageView.get().setImageResource(errorResource);
				}	
			}
			@Override
			public void onFailure(final String url) {
				if (null == mWeakImageView.get()) {
					return;
				}
				if (!((String) mWeakImageView.get().getTag()).equals(url)) {
					return;
				}
				if(-1 != errorResource) {
					mWeakImageView.get().setImageResource(errorResource);
				}
			}
		};
		return listener;
	}
	
	
	/**
	 * 加载图片，不传入ImageView
	 * 
	 * @param url 图片的网络地址
	 */
	public void loaderImgBackground(String url) {	
		// With neither a view nor a listener, the only effect is filling the caches.
		loaderImg(url, null,-1,null,true);
	}
	
	/**
	 * 加载图片，不传入ImageView，给被动的回调
	 * 
	 * @param url 图片的网络地址
	 * @param listener 回调
	 */
	public void loaderImgBackground(String url,ImgLoaderListener listener) {
		loaderImg(url, null,-1,listener,true);
	}
	
	/**
	 * 加载图片，不传入ImageView，给被动的回调
	 * 
	 * @param url 图片的网络地址
	 * @param listener 回调
	 * @param saveDisc  是否磁盘保存
	 */
	public void loaderImgBackground(String url,ImgLoaderListener listener,boolean saveDisc) {
		loaderImg(url, null,-1,listener,saveDisc);
	}
	
	/**
	 * 加载图片，默认开启3级缓存机制
	 * 
	 * @param url 图片的网络地址
	 * @param img 需要显示图片的View对象
	 * @param listener 回调
	 */
	public void loaderImg(String url,ImageView img,ImgLoaderListener listener) {
		loaderImg(url, img,-1,listener,true);
	}
	
	/**
	 * 加载图片，默认开启3级缓存机制
	 * 
	 * @param url 图片的网络地址
	 * @param img 需要显示图片的View对象
	 * @param errorRes 加载图片出错时，显示的图片资源id，若为-1则表示无动作
	 * @param listener 回调
	 */
	public void loaderImg(String url,ImageView img,int errorRes,ImgLoaderListener listener) {
		loaderImg(url, img,errorRes,listener,true);
	}
	
	/**
	 * 加载图片，默认开启3级缓存机制，将图片显示到imageview，并调用回调函数
	 * 
	 * @param url 图片的网络地址
	 * @param img 需要显示图片的View对象
	 * @param errorRes 加载图片出错时，显示的图片资源id，若为-1则表示无动作
	 * @param listener 回调
	 * @param saveDisc 是否磁盘保存
	 */
	public void loaderImg(final String url,ImageView img,final int errorRes,final ImgLoaderListener listener,final boolean saveDisc) {
		
		// The view is optional here; with a null view only the listener and the caches are served.
		if(TextUtils.isEmpty(url)) {
			NetWorkL.d(TAG, "url null");
			return;
		}
		
		final ImageView mImageView = img;
		if(null != mImageView) {
			mImageView.setTag(url);
		}
		
		//将imgView 生成一个弱引用变量
		final WeakReference<ImageView> mWeakImageView = new WeakReference<ImageView>(mImageView);
		
		//先从lruCache中取，在从disc，再从网络下载
		
		Bitmap cacehBm = getFromLruCache(url);
		// On an LRU hit the listener is called synchronously, before this method returns.
		if(null != cacehBm) {
			//	存在，不用重复加载
			if(null != mImageView) {
				mImageView.setImageBitmap(cacehBm);
			}
			if(null != listener) {
				listener.onSuccess(url, cacehBm);
			}
		} else {
			//加载该url对应的图片
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();		
					//磁盘找，找的到，将图片显示出来
					//从磁盘中取图片
					final Bitmap bitmap = getFromDiscCache(url);
					// Only a request that had a view and lost it is abandoned; a request made
					// without a view goes on so its listener still hears back.
					if(null != img && null == mWeakImageView.get()) {
						return;
					}
					if(null != bitmap) {
						//晚点添加，等imageview确定大小，再set
						Handler mHandler = new Handler(Looper.getMainLooper());
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								if (null != bitmap) { //如果btimap根本就无法加载,不用校验imageView标签
									//判断imageView的tag是否是form（url），防止图片被多次加载
									//如果不等，说明已经有图片在该imageView中，就不需要再去加载
									if (null != mWeakImageView.get()) {
										//校验URL
										if (url.equals(mWeakImageView.get().getTag())) {
											//缓存中的图片
											mWeakImageView.get().setImageBitmap(bitmap);
										}
									}
								}
								// The listener gets the disc bitmap even when the view's tag has
								// moved on.
								if(null != listener) {
									listener.onSuccess(url, bitmap);
								}
							}
						}, POSTDELAY_TIME);
					} else {
						//磁盘缓存找不到，就到网络下载
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								FileDownloader.getInstance().addTask(url, NetWorkApp.getOptions().getTempDiskDir(),
								NetWorkMd5.toMd5(url), getListener(mWeakImageView.get(), errorRes, listener, saveDisc));
							}
						});
					}
				}
			};
			mExecutorService.submit(thread);
		}
	}
	
	/**
	 * 下载器回调
	 * @param imageView
	 * @param errorResource 错误资源
	 * @param listener
	 * @param saveDisc
	 * @return
	 */
	private FileDownloaderListener getListener(final ImageView imageView,final int errorResource,
			final ImgLoaderListener listener,final boolean saveDisc) {
		// Unlike getDefFileDownloadListener, this listener holds the view itself rather than a
		// weak reference, and it forwards progress and failures to the ImgLoaderListener.
		FileDownloaderListener DefListener = new FileDownloaderListener() {

			@Override
			public void onStart(String url) {

			}

			@Override
			public void onUpdate(String url, String filePath, int downlaodSize,
					int fileSize) {
				if(null != listener) {
					listener.onUpdate(url, downlaodSize, fileSize);
				}
			}

			@Override
			public void onSuccess(String url, String filePath, int downlaodSize, int fileSize) {
				
				
				try {							
					Bitmap bitmap = get(url);
					if(null == bitmap) {
						if(url.endsWith(NetBitmapHelper.WEBP_TAG)) {
							bitmap = NetBitmapHelper.decodeWebpFile(getFilePathByUrl(url));
						} else {								
							bitmap = NetBitmapHelper.decodeNormalFile(getFilePathByUrl(url));
						}
						if(null != bitmap) {									
							put(url, bitmap,saveDisc);
						}
					}
					if(null == bitmap) {
						NetWorkL.d(TAG, "download img fialure" );
						if(null != listener) {
							listener.onFailure(url);
						}
						if(null != imageView) {
							if (!((String) imageView.getTag()).equals(url)) {
								return;
							}
							if(-1 != errorResource) {
								imageView.setImageResource(errorResource);
							}
						}
						return;
					}
					
					// The listener is told before the view is touched and whatever the tag check
					// below decides.
					if(null != listener) {
						listener.onSuccess(url, bitmap);
					}
					if (null != imageView) {
						// 校验URL
						if(((String)imageView.getTag()).equals(url)) {						
							imageView.setImageBitmap(bitmap);
						}
					}
							
				} catch (Exception e) {
					NetWorkL.e(TAG, e.getMessage());
					if(-1 != errorResource && null != imageView && url.equals(imageView.getTag())) {
						imageView.setImageResource(errorResource);
					}
					if(null != listener) {
						listener.onFailure(url);
					}
				}
			}

			@Override
			public void onStop(String url) {
				
			}

			@Override
			public void onFailure(String url) {
				
				// Here the error image is set without comparing the view's tag with the URL.
				if(-1 != errorResource) {
					if(imageView != null) {
						imageView.setImageResource(errorResource);
					}
				}
				if(null != listener) {
					listener.onFailure(url);
				}
			}
		};
		return DefListener;
	}
	
	/**
	 *从缓存中根据URL获取Bitmap对象 
	 * @param url 图片的网络url
	 * @return
	 */
	private Bitmap getFromLruCache(String url) {
		return CustomerBmLruCache.getInstance().get(url);
	}

	/**
	 * 从硬盘中根据URL获取Bitmap对象
	 * @param url 图片的网络url
	 * @return
	 */
	private Bitmap getFromDiscCache(String url) {
		// When the URL is already in the LRU, the LRU's bitmap is returned in place of the disc
		// one, so callers share the instance held in memory.
		Bitmap cacehBm = CustomerBmDiscCache.getInstance().get(url);
		if(null != cacehBm) {
			//lru中是null，添加个
			if(getFromLruCache(url) == null) {
				CustomerBmLruCache.getInstance().put(url, cacehBm);
			} else {				
				cacehBm = CustomerBmLruCache.getInstance().get(url);
			}
		}
		return cacehBm;
	}

	/**
	 * 从缓存中，根据URL获取Bitmap对象
	 * @param url 图片的网络url
	 * @return
	 */
	private Bitmap get(String url) {
		//优先从lruCache 中取，再从disCache
		Bitmap cacehBm = getFromLruCache(url);
		if(null == cacehBm) {
			//在磁盘中取
			cacehBm = getFromDiscCache(url);
		}
		return cacehBm;
	}
	
	
	/**
	 * 将bitmap添加到内存缓存，磁盘缓存
	 * @param url 图片的网络url
	 * @param bitmap	要缓存的bitmap对象
	 * @param saveDisc 是否磁盘保存
	 */
	private void put(final String url , Bitmap bitmap , boolean saveDisc) {
		//放入内存缓存
		CustomerBmLruCache.getInstance().put(url, bitmap);
		// Without disc saving the bitmap lives only in memory and the downloaded file is removed
		// at once.
		if(!saveDisc) {
			//清除
			File file = new File(getFilePathByUrl(url));
			if(file.exists()) {
				file.delete();
			}
			return;
		}
		// The disc cache is given the temp file's path, so the file is deleted only after that
		// put, on a separate thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				//不在磁盘中，在把这个bitmap存到磁盘缓存中
				if(CustomerBmDiscCache.getInstance().get(url) == null) {					
					CustomerBmDiscCache.getInstance().put(url, getFilePathByUrl(url));
				}
				//清除
				File file = new File(getFilePathByUrl(url));
				if(file.exists()) {
					file.delete();
				}
			}
		}.start();
	}
	
	/**
	 * 根据url获取该图片对应的下载路径
	 * @param url 图片的网络url
	 * @return
	 */
	private String getFilePathByUrl(String url) {
		//临时目录加上文件名，目录不以/结尾时补上/
		String filePath;
		// For example, a temp dir of cache/tmp and a URL whose MD5 is h gives cache/tmp/h, and
		// cache/tmp/ gives the same path.
		if(NetWorkApp.getOptions().getTempDiskDir().endsWith("/")) {
			filePath = NetWorkApp.getOptions().getTempDiskDir() + getFileNameByUrl(url);
		}else {
			filePath = NetWorkApp.getOptions().getTempDiskDir() + "/" + getFileNameByUrl(url);
		}
		return filePath;
	}
	
	/**
	 * 根据url地址，生成一个唯一的文件名称
	 * @param url 图片的网络url
	 * @return
	 */
	private String getFileNameByUrl(String url) {
		//使用url的MD5作为文件名
		return NetWorkMd5.toMd5(url);
	}
	
	/**
	 * 删除目录下的所有文件以及目录
	 * @param filePath
	 */
	public static void deleteFiles(String filePath) {
		// Depth-first: children are deleted before their directory, because File.delete does not
		// remove a directory that still has entries.
		File pathFile = new File(filePath);
		if(pathFile.exists()) {
			if(pathFile.isFile()) {
				pathFile.delete();
			} else if(pathFile.isDirectory()) {
				File[] files = pathFile.listFiles();
				for(int i = 0;i < files.length; i++) {
					deleteFiles(files[i].getAbsolutePath());
				}
				pathFile.delete();
			}
		}
	}
}
