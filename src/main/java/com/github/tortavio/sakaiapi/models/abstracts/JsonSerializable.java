package com.github.tortavio.sakaiapi.models.abstracts;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

/**
 * An interface for objects that can be serialized to a JSON object.
 *
 */
public interface JsonSerializable {


    /**
     * Serializes this object to a JSON object.
     *
     * @return The serialized JSON object.
     */
    @NotNull
    JsonObject toJsonObject();

}
