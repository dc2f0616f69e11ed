/*
 * Decodes a GIF into an animated image, with android.graphics.Movie doing the drawing and a
 * GifMetadataDecoder supplying the frame count, per-frame durations, disposal modes and loop
 * count. decode reads the stream with Movie first, then rewinds the stream and gives it to the
 * metadata decoder. It builds one MovieFrame per frame, and all frames share a single MovieDrawer.
 * The stream is closed in every case, and an IOException is rethrown unchecked.
 */
package com.facebook.animated.giflite;

import android.graphics.Movie;

import com.facebook.animated.giflite.decoder.GifMetadataDecoder;
import com.facebook.animated.giflite.draw.MovieAnimatedImage;
import com.facebook.animated.giflite.draw.MovieDrawer;
import com.facebook.animated.giflite.draw.MovieFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simple decoder that uses the media.Movie for decoding gifs.
 */
public class GifDecoder implements ImageDecoder {
  /**
   * Passed to GifMetadataDecoder.Factory.create to choose which metadata decoder is built; the
   * no-argument constructor sets it to true.
   */
  private final boolean mUseSimpleDecoder;

  public GifDecoder() {
    this(true);
  }

  public GifDecoder(boolean useSimpleDecoder) {
    mUseSimpleDecoder = useSimpleDecoder;
  }

  @Override
  public CloseableImage decode(
      EncodedImage encodedImage,
      int length,
      QualityInfo qualityInfo,
      ImageDecodeOptions options) {
    InputStream inputStream = encodedImage.getInputStream();
    try {
      Movie movie = Movie.decodeStream(inputStream);
      MovieDrawer movieDrawer = new MovieDrawer(movie);
      // Stream will be closed below
      inputStream.reset();
      // Movie has already consumed the stream, so the reset above lets the metadata decoder read
      // it again from the start.
      GifMetadataDecoder metadataDecoder = (GifMetadataDecoder.Factory
          .create(mUseSimpleDecoder, movie, inputStream));

      MovieFrame[] frames = new MovieFrame[metadataDecoder.getFrameCount()];
      // Running total, so each frame receives its cumulative end time: durations 100 and 50 ms
      // give 100 for frame 0 and 150 for frame 1.
      int duration = 0;
      for (int i = 0, length2 = frames.length; i < length2; i++) {
        int frameDuration = metadataDecoder.getFrameDurationMs(i);
        duration += frameDuration;
        frames[i] = new MovieFrame(
            movieDrawer, duration, frameDuration, movie.width(), movie.height(),
            metadataDecoder.getFrameDisposal(i));
      }

      // The overall duration comes from movie.duration(), not from the summed frame durations; the
      // byte size comes from the encoded image.
      CloseableAnimatedImage closeableAnimatedImage = new CloseableAnimatedImage(
          AnimatedImageResult.forAnimatedImage(
              new MovieAnimatedImage(
                  frames,
                  encodedImage.getSize(),
                  movie.duration(),
                  metadataDecoder.getLoopCount())));

      return closeableAnimatedImage;
    } catch (IOException e) {
      // IOException from reset or metadata reading is wrapped, so callers of decode see an
      // unchecked exception.
      throw new RuntimeException("Error while decoding gif", e);
    } finally {
      try {
        // Runs on success and on failure; an exception from close is deliberately ignored.
        inputStream.close();
      } catch (IOException e) {
        // Empty
      }
    }
  }
}
