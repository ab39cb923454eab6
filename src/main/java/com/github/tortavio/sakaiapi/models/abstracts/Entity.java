package com.github.tortavio.sakaiapi.models.abstracts;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an entity in the Sakai API.
 * <p>
 * An entity can be serialized to a JSON object and compared with
 * other entities for equality.
 */
public abstract class Entity implements Serializable, Cloneable, JsonSerializable {

    @NotNull public final String entityReference;
    @NotNull public final URL entityURL;

    /**
     * Creates a new Entity.
     *
     * @param entityReference The entity reference.
     * @param entityURL       The entity URL.
     */
    public Entity(@NotNull final String entityReference, @NotNull final URL entityURL) {
        this.entityReference = entityReference;
        this.entityURL = entityURL;
    }

    @Override
    @NotNull
    public JsonObject toJsonObject() {
        // Gson serializes by the runtime class here, so subclass fields are included. The cast
        // holds only while that type serializes to a JSON object.
        return (JsonObject) SakaiApi.getGSON().toJsonTree(this);
    }

    @Override
    public boolean equals(@Nullable final Object object) {

        if (object == null) return false;

        if (this == object) return true;

        // Any two Entity subclasses are equal when reference and URL match, whatever their
        // concrete types.
        if (!(object instanceof Entity)) return false;

        Entity entity = (Entity) object;

        return entityReference.equals(entity.entityReference) && entityURL.toString().equals(entity.entityURL.toString());
    }

    @Override
    public int hashCode() {
        // This hashes the same two fields that equals compares.
        int result = 31 * entityReference.hashCode();
        result = 31 * result + entityURL.toString().hashCode();
        return result;
    }

    @Override
    @NotNull
    public Entity clone() throws CloneNotSupportedException {
        // The copy is shallow and shares both final fields.
        return (Entity) super.clone();
    }
}
