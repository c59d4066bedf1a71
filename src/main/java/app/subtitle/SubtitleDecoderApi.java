/*
 * Adds setPositionUs to the media3 Decoder contract over the subtitle input and output buffers.
 */
package app.subtitle;

import androidx.media3.extractor.text.SubtitleDecoderException;

import androidx.media3.decoder.Decoder;

public interface SubtitleDecoderApi extends Decoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> {

    void setPositionUs(long positionUs);
}
