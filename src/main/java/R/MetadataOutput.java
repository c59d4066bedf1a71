/*
 * Callback through which decoded metadata is handed to its consumer.
 */
package R;

import androidx.media3.common.Metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
