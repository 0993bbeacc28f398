/*
 * One found resource, with the sections of the .mcmeta JSON file beside it when there is one.
 */
package mod.azure.azurelib.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mod.azure.azurelib.render.texture.AnimationMetadataSection;
import mod.azure.azurelib.render.texture.TextureMetadataSection;

public class AzResource {

    private final URL url;
    private final @Nullable URL metadata;

    AzResource(URL url, @Nullable URL metadata) {
        this.url = url;
        this.metadata = metadata;
    }

    /** A new stream over the resource on each call. */
    public InputStream getInputStream() throws IOException {
        return this.url.openStream();
    }

    public boolean hasMetadata() {
        return this.metadata != null;
    }

    /**
     * The named section of the metadata file: a TextureMetadataSection for "texture", an
     * AnimationMetadataSection for "animation"; null when the file or section is absent.
     */
    @Nullable
    public Object getMetadata(String section) throws IOException {
        if (this.metadata == null) return null;
        JsonObject json;
        try (Reader reader = new InputStreamReader(this.metadata.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject value = json.getAsJsonObject(section);
        if (value == null) return null;
        if (section.equals("texture")) {
            return new TextureMetadataSection(value.has("blur") && value.get("blur").getAsBoolean(),
                    value.has("clamp") && value.get("clamp").getAsBoolean());
        }
        if (section.equals("animation")) {
            return new AnimationMetadataSection(value.has("frametime") ? value.get("frametime").getAsInt() : 1,
                    value.has("width") ? value.get("width").getAsInt() : -1,
                    value.has("height") ? value.get("height").getAsInt() : -1);
        }
        return null;
    }
}
