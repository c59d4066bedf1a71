package app.subtitle;

import androidx.media3.extractor.text.SubtitleDecoderException;

import app.decoder.MediaDecoder;

/**
 * Subtitle decoder that can also be given the current playback position.
 */
public interface SubtitleDecoderApi extends MediaDecoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> {

    void setPositionUs(long positionUs);
}
