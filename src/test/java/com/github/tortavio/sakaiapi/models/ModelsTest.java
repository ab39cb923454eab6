/*
 * Checks the model classes without a network. It covers how Content shows sizes as text, how
 * ContentFolder builds a folder tree from container paths, GradeBookDetail percentages, and the
 * JSON conversion, equality, hashing and cloning that User and Content share. Every model is built
 * directly with its constructor.
 */
package com.github.tortavio.sakaiapi.models;

import com.google.gson.JsonObject;

import java.net.URL;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class ModelsTest {

    /**
     * The reference and URL are built from the container and the size, so each pair gives a
     * distinct file. For example, ("/a/", 200) gives the reference "/content//a/200".
     */
    private static Content content(String container, int size) throws Exception {
        return new Content("/content/" + container + size, new URL("http://localhost/access/content" + container + size),
                "author", container, null, new Date(0), size, "file" + size, "text/plain",
                new URL("http://localhost/access/content" + container + size), "file" + size);
    }

    @Test
    public void sizeReadsAsText() throws Exception {
        // String.format uses the default locale, so the expected decimal separator matches the
        // code's. The test expects 1536 bytes to read "1.5 KB", while exactly 1024 stays "1024.0
        // B", and 2097152 bytes read "2.0 MB".
        assertEquals(String.format("%.1f KB", 1.5f), content("/", 1536).getSizeAsString());
        assertEquals(String.format("%.1f B", 1024f), content("/", 1024).getSizeAsString());
        assertEquals(String.format("%.1f MB", 2f), content("/", 2 * 1024 * 1024).getSizeAsString());
    }

    @Test
    public void folderTreeIsBuiltFromContainerPaths() throws Exception {
        // Five files: one at the root, two in "/a/", one in "/a/b/" and one in "/c/". Folder "a"
        // comes before "c" because it appears first.
        Content.ContentFolder root = new Content.ContentFolder(null, new Content[]{
                content("/", 100), content("/a/", 200), content("/a/b/", 1236), content("/c/", 400), content("/a/", 500)});

        assertEquals(1, root.files.size());
        assertEquals(2, root.folders.size());
        Content.ContentFolder a = root.folders.get(0);
        assertEquals("a", a.name);
        assertEquals(2, a.files.size());
        assertEquals("b", a.folders.get(0).name);
        assertEquals(1, a.folders.get(0).files.size());
        assertEquals("c", root.folders.get(1).name);
        // The sizes add up through the tree: a holds 200 + 500 + 1236 = 1936, and the root holds
        // 100 + 1936 + 400 = 2436.
        assertEquals(1936, a.getSize());
        assertEquals(2436, root.getSize());
        // 2436 / 1024 is about 2.38, which prints as "2.4 KB".
        assertEquals(String.format("%.1f KB", 2436 / 1024f), root.getSizeAsString());
    }

    @Test
    public void percentageOfTheGrade() throws Exception {
        GradeBook gradeBook = new GradeBook("/gradebook/s1", new URL("http://localhost/direct/gradebook/s1"),
                Collections.<GradeBook.GradeBookDetail>emptyList(), "s1", "Site");

        // GradeBookDetail is an inner class, so it needs a GradeBook instance. A score of 8 out of
        // 10 gives 80.0, and when the third argument is null the percentage is null.
        assertEquals(80.0, gradeBook.new GradeBookDetail(null, null, 8d, "t", "Essay", 10d, "u1", "ann").getPercentage(), 0);
        assertNull(gradeBook.new GradeBookDetail(null, null, null, null, "Essay", 10d, "u1", "ann").getPercentage());
    }

    @Test
    public void modelsAsJsonComparedAndCopied() throws Exception {
        User user = new User("u1", "/user/u1", new URL("http://localhost/direct/user/u1"), "ann", "ann", "Ann", "ann@example.org", "Ann, A");
        User same = new User("u1", "/user/u1", new URL("http://localhost/direct/user/u1"), "ann", "ann", "Ann", "ann@example.org", "Ann, A");
        User other = new User("u2", "/user/u2", new URL("http://localhost/direct/user/u2"), "bob", "bob", "Bob", "bob@example.org", "Bob, B");

        JsonObject json = user.toJsonObject();
        assertEquals("ann", json.get("eid").getAsString());
        assertEquals("/user/u1", json.get("entityReference").getAsString());
        assertEquals(user, same);
        assertEquals(user.hashCode(), same.hashCode());
        assertNotEquals(user, other);
        // A clone is equal to the original but is a separate object.
        assertEquals(user, user.clone());
        assertNotSame(user, user.clone());

        Content file = content("/a/", 10);
        assertEquals(10, file.toJsonObject().get("size").getAsInt());
        assertEquals(file, file.clone());
        // Two Contents built separately from the same arguments must hash alike.
        assertEquals(file.hashCode(), content("/a/", 10).hashCode());
        assertNotEquals(file, content("/b/", 10));
    }
}
