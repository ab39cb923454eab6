package com.github.tortavio.sakaiapi;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * The server a controller talks to.
 */
public class SakaiCredential {

    /**
     * The server's base URL, ending in "/", since the controllers append "direct/...".
     */
    @NotNull
    public final URL host;

    public SakaiCredential(@NotNull URL host) {
        this.host = host;
    }

}
