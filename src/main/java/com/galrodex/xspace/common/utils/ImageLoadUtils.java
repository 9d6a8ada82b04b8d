/*
 * Wraps Universal Image Loader behind one lazily created instance. configImageLoader must run
 * once, before any display or load call, to set up the shared ImageLoader with three threads, a
 * disk cache and newest-first task order. The log flag only has an effect if it is set before that
 * call. The display methods bind a URL to an ImageView, with or without the option sets built
 * here, while the loadImage overloads fetch a bitmap and set it from a listener. clearCache and
 * getImageCacheSize cover the loader's caches together with the photo folder named in Config.
 */
package com.galrodex.xspace.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.configuration.Config;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageLoadUtils {
    private static ImageLoadUtils imageLoad=null;

    /**
     * Read only inside configImageLoader, so changing it afterwards does not turn debug logs on or
     * off.
     */
    private boolean isOpenImageloadLog = false;

    /**
     * Synchronized on the class, so concurrent first calls still share a single instance.
     */
    public static synchronized ImageLoadUtils getInstance(){
        if(imageLoad==null){
            imageLoad=new ImageLoadUtils();
        }
        return imageLoad;
    }


    /**
     * 在application中初始化ImageLoad的配置
     *  配制ImageLoad,设置相关参数.只要在程序入口调用一次
     *  并且配置一次就行
     *  需要在清单文件中添加上存储卡读写权限
     * @param context
     */
    public void configImageLoader(Context context){
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(3);                   //加载队列中显示图片的线程数量
        // Keeps one decoded size per image URI in memory, replacing earlier sizes instead of
        // storing each one.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52,428,800 bytes; the loader evicts files once the disk cache grows past this.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // Newest requests run first, so images for views just scrolled into sight load before
        // older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO); //调用顺序，先进后出
        if(isOpenImageloadLog()){
            config.writeDebugLogs(); // Remove for release app
        }

        ImageLoader.getInstance().init(config.build());
    }



    /**
     * 没有配制相关属性进行显示
     */
    public void  displayImage(ImageView image,String url){
        ImageAware mImageAware=new ImageViewAware(image, false);
        // Uses the loader's default display options, so nothing from the option builders below
        // applies here.
        ImageLoader.getInstance().displayImage(url,image);
    }


    /**
     * 配制相关属性进行显示图片
     */
    public void  displayImageOptions(ImageView image,String url){
        DisplayImageOptions options = configDisplayImageOptions();
        // The false flag tells ImageViewAware not to check the view's actual size when choosing
        // the decode size; the options are rebuilt on every call.
        ImageAware mImageAware=new ImageViewAware(image, false);
        ImageLoader.getInstance().displayImage(url,mImageAware,options);
    }

    /**
     * 配制相关属性进行显示图片 图标显示
     */
    public void  displayImageIconOptions(ImageView image,String url){
        DisplayImageOptions options = configDisplayImageIconOptions();
        ImageLoader.getInstance().displayImage(url,image,options);
    }


    /**
     * 通过URL获取图片
     *
     * @param imageUrl
     * @param imageView
     */
    public void loadImage(String imageUrl, final ImageView imageView) {
        // The view is not registered with the loader: the listener sets the bitmap when loading
        // completes, and a failed load leaves the view as it was.
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }


    /**
     * 通过URL获取图片
     * @param width
     * @param height
     * @param path
     * @param imageView
     */
    public void loadImage(int width, int height, String path, final ImageView imageView) {
        // Only an exact zero skips the load; for example, 0 by 200 loads nothing, while 100 by 200
        // decodes toward that target size.
        if (width != 0 && height != 0) {//如果图片的宽或高为零，不加载
            ImageSize mImageSize = new ImageSize(width, height);
            ImageLoader.getInstance().loadImage(path, mImageSize, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    imageView.setImageBitmap(loadedImage);
                }
            });
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache(){
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        //清除拍照缓存
        File file = new File(Config.TAKE_PHOTO_PATH);
        // Photo files are deleted through FileUtils in addition to the loader's memory and disk
        // caches.
        FileUtils.deleteAllFilesOfDir(file);
    }

    /**
     * 获取缓存大小
     */
    public long getImageCacheSize(){
        // Adds the loader's disk cache directory to the photo folder, in whatever units
        // FileUtils.getFileSize reports; the memory cache is not counted.
        long cacheSize = FileUtils.getFileSize(ImageLoader.getInstance().getDiskCache().getDirectory().getPath());

        //加拍照缓存大小
        long takePhotoCacheSize = FileUtils.getFileSize(Config.TAKE_PHOTO_PATH);
        cacheSize = cacheSize+takePhotoCacheSize;
        return cacheSize;
    }


    /**
     * 配制相关参数，显示图片
     */
    public DisplayImageOptions configDisplayImageOptions(){
        // RGB_565 uses two bytes per pixel instead of four, so a 100 by 100 image takes 20,000
        // bytes rather than 40,000.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return  options;
    }

    /**
     * 配制相关参数，显示图标
     */

    public DisplayImageOptions configDisplayImageIconOptions(){
        // Same caching and pixel format as above, plus the default icon for the loading, failed
        // and empty-URI cases.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.default_icon)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.default_icon)
                // 设置图片Uri为空的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_icon)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return  options;
    }

    public boolean isOpenImageloadLog() {
        return isOpenImageloadLog;
    }

    public void setOpenImageloadLog(boolean isOpenImageloadLog) {
        this.isOpenImageloadLog = isOpenImageloadLog;
    }
}
