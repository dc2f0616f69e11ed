/*
 * Opens files packaged in the app's assets for requests whose URI uses the file scheme and whose
 * first path segment is android_asset. canHandle picks those requests, and load turns the URI into
 * an asset path, opens it through the context's AssetManager and returns the stream as an Okio
 * source marked as coming from disk.
 */
package com.selnofen;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

/**
 * 资源加载执行类
 */
final class AssetDataSource extends RequestHandler {
  /**
   * assets路径前缀长度
   */
  private static final int ASSET_PATH_OFFSET = 22;
  /**
   * 同步锁
   */
  private final Object assetLock = new Object();
  /**
   * 上下文
   */
  private final Context context;
  /**
   * 获取资源
   */
  private AssetManager assetManager;

  /**
   * 构造函数
   *
   * @param context 上下文
   */
  AssetDataSource(Context context) {
    this.context = context;
  }

  /**
   * 判断是否为assets资源
   *
   * @param data 需求数据
   * @return 是否使用此方法
   */
  @Override public final boolean canHandle(DataSpec data) {
    Uri uri = data.uri;
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
  }

  /**
   * 从assets加载资源
   *
   * @param data       需求数据
   * @param loadMode 加载方式
   * @return 返回数据
   * @throws IOException IO错误
   */
  @Override public final Result load(DataSpec data, int loadMode) throws IOException {
    // The AssetManager is fetched once, on first load, with a check inside the lock so that
    // concurrent first calls still fetch it only once.
    if (assetManager == null) {
      synchronized (assetLock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }
    Source source = Okio.source(assetManager.open(data.uri.toString().substring(ASSET_PATH_OFFSET)));
    return new Result(source, ImageLoader.OperatedFrom.DISK);
  }
}
