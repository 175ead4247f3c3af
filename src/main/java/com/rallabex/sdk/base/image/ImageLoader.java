/*
 * Loads a bitmap for a URL from three tiers in order: memory, then local storage, then the
 * network. It shows the result in an optional ImageView, cropped to a circle when asked. A local
 * hit is copied into memory, and the asynchronous network callback writes its bitmap into both
 * caches. The network helper is built with the same two cache objects the loader owns, so all
 * three tiers share one store. downloadAndSaveImg walks the same tiers but saves the bitmap
 * through FileUtils instead of displaying it.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

public class ImageLoader {

    /**
     * Created lazily by getInstance, which uses double-checked locking on the class object.
     */
    private static ImageLoader mInstance = null;

    private final MemoryCacheUtils mMemoryCacheUtils;//内存缓存
    private final LocalCacheUtils mLocalCacheUtils;//本地缓存
    private final NetCacheUtils mNetCacheUtils;//网络缓存

    private ImageLoader() {
        mMemoryCacheUtils = new MemoryCacheUtils();
        mLocalCacheUtils = new LocalCacheUtils();
        // The network helper gets these exact cache instances, so whatever it stores is visible
        // through getMemoryCache and getLocalCache.
        mNetCacheUtils = new NetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);
    }

    public static ImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader();
                }
            }
        }
        return mInstance;
    }

    public MemoryCacheUtils getMemoryCache (){
        return mMemoryCacheUtils;
    }
    public LocalCacheUtils getLocalCache (){
        return mLocalCacheUtils;
    }

    /**
     * With a null view the lookups and cache write-backs still run but nothing is displayed, so
     * this only warms the caches.
     */
    public void downloadImage(final String url) {
        loadImageView(null,url);
    }

    public void loadImageView(ImageView imageView, final String url) {
        loadImage(imageView,url,false);
    }

    public void loadRoundImage(ImageView imageView, final String url) {
        loadImage(imageView,url,true);
    }

    /**
     * An empty or null URL returns before any cache is touched. Caches always hold the unrounded
     * bitmap and rounding is applied per call, so one entry can serve both square and round views.
     */
    private void loadImage(ImageView imageView,final String url,boolean isRound) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //从内存缓存中获取图片
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (bitmap != null) {
            if(isRound){
                // Only the local variable is replaced; the memory entry keeps the original square
                // bitmap.
                bitmap = getCirleBitmap(bitmap);
            }
            if(imageView != null){
                imageView.setImageBitmap(bitmap);
            }

            return;
        }
        //从本地缓存中获取图片
        bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
        if (bitmap != null) {
            if(imageView != null){
                imageView.setImageBitmap(isRound ? getCirleBitmap(bitmap) : bitmap);
            }
            // Promoting the local hit means the next request for this URL is answered from memory.
            mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            return;
        }

        //从网络缓存中获取图片
        mNetCacheUtils.getBitmapFromNet(url, new DownloadBitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                float scale = AppUtils.getContext().getResources().getDisplayMetrics().density;
                // The downloaded image is scaled to a fixed height of 50 dp while keeping its
                // aspect ratio. Example: at density 2.0 the height is (int)(100.5) = 100 px, so a
                // 300x150 source becomes 300*100/150 = 200 wide, giving 200x100.
                int height = (int) (50 * scale + 0.5f);

                LogUtil.i("getWidth----   "+ bitmap.getWidth());
                LogUtil.i("getHeight----   "+ bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height, false);
                LogUtil.i("width----   "+ bitmap.getWidth());
                LogUtil.i("height----   "+ bitmap.getHeight());

                //保存到本地缓存中
                mLocalCacheUtils.setBitmapToLocal(url, bitmap);
                //保存到内存缓存中
                mMemoryCacheUtils.setBitmapToMemory(url, bitmap);

                if(imageView != null){
                    imageView.setImageBitmap(isRound ? getCirleBitmap(bitmap) : bitmap);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Unlike loadImage, this path caches and saves the network bitmap at its downloaded size, and
     * a network error is shown as a short toast.
     */
    public void downloadAndSaveImg(final String url){
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //从内存缓存中获取图片
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (bitmap != null) {
            saveImg( bitmap);
            return;
        }
        //从本地缓存中获取图片
        bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
        if (bitmap != null) {
            saveImg(bitmap);
            mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            return;
        }

        //从网络缓存中获取图片
        mNetCacheUtils.getBitmapFromNet(url, new DownloadBitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                //保存到本地缓存中
                mLocalCacheUtils.setBitmapToLocal(url, bitmap);
                //保存到内存缓存中
                mMemoryCacheUtils.setBitmapToMemory(url, bitmap);

                saveImg(bitmap);


            }

            @Override
            public void onError(String msg) {


                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * The shader has no offset, so the circle is cut from the top-left square of the source.
     * Example: a 200x100 source gives r = 100 and a 100x100 result drawn from source columns 0 to
     * 99. Pixels outside the circle stay transparent in the new ARGB_8888 bitmap.
     */
    public Bitmap getCirleBitmap(Bitmap bmp){
        //bitmap宽高
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int r = 0;
        //取最短边做边长
        if(h > w){
            r = w;
        }else {
            r = h;
        }
        //构建一个bitmap
        Bitmap backgroundBmp = Bitmap.createBitmap(r,r, Bitmap.Config.ARGB_8888);
        //new一个Canvas，在backgroundBmp上画图
        Canvas canvas = new Canvas(backgroundBmp);
        Paint paint = new Paint();
        //设置边缘光滑，去掉锯齿
        paint.setAntiAlias(true);
        //创建着色器
        BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        //画圆
        canvas.drawCircle(r/2, r/2, r/2, paint);
        return backgroundBmp;
    }

    private void saveImg(Bitmap bitmap) {
        // A mutable ARGB_8888 copy is handed to FileUtils rather than the cached bitmap itself.
        Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // 首先保存图片
        boolean isSuccess = FileUtils.saveImage( bm);
        // Only a successful save is reported; a failed save shows nothing.
        if(isSuccess){
            ToastUtil.showShort("二维码已保存至手机相册！");
        }
    }


}
