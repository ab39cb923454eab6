/*
 * Tests UserController against an OkHttp MockWebServer. Each test queues canned responses, runs
 * the controller's Task on the test thread, then checks the recorded request and either the parsed
 * result or the exception. Responses are served in the order they were enqueued, so the enqueue
 * calls must match the order of the controller calls. setUp puts a fresh client into the static
 * SakaiApi.okHttpClient before each test, because the https test installs a client with its own
 * trust store, which would otherwise leak into later tests.
 */
package com.github.tortavio.sakaiapi.controller;

import com.github.tortavio.sakaiapi.SakaiApi;
import com.github.tortavio.sakaiapi.SakaiCredential;
import com.github.tortavio.sakaiapi.exceptions.BadRequestException;
import com.github.tortavio.sakaiapi.exceptions.ForbiddenException;
import com.github.tortavio.sakaiapi.exceptions.HttpCodeException;
import com.github.tortavio.sakaiapi.exceptions.NotAcceptableException;
import com.github.tortavio.sakaiapi.exceptions.NotFoundException;
import com.github.tortavio.sakaiapi.exceptions.NotImplementedException;
import com.github.tortavio.sakaiapi.exceptions.UnauthorizedException;
import com.github.tortavio.sakaiapi.models.User;
import com.github.tortavio.threading.Task;

import java.net.URL;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UserControllerTest {

    private final MockWebServer server = new MockWebServer();
    private UserController controller;

    @Before
    public void setUp() throws Exception {
        SakaiApi.okHttpClient = new OkHttpClient();
        server.start();
        // The mock server only gets its port in start(), so the base URL has to be read after
        // start(); url("/") gives a base that ends in "/".
        controller = new UserController(new SakaiCredential(server.url("/").url()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String userJson(String id, String eid) {
        return "{\"id\":\"" + id + "\",\"eid\":\"" + eid + "\",\"displayId\":\"" + eid + "\",\"displayName\":\"Name " + eid
                + "\",\"email\":\"" + eid + "@example.org\",\"sortName\":\"Sort " + eid + "\",\"entityReference\":\"/user/" + id
                + "\",\"entityURL\":\"http://localhost/direct/user/" + id + "\"}";
    }

    /**
     * Runs the task on the test thread, so get() returns at once. An exception from the callable
     * comes out of get() as an ExecutionException and fails the test.
     */
    private static <T> T run(Task<T> task) throws Exception {
        task.run();
        return task.get();
    }

    /**
     * Gives what the callable threw, unwrapped from the ExecutionException. A task that succeeds
     * raises an AssertionError, so a test that expects a failure cannot pass by accident.
     */
    private static Throwable failure(Task<?> task) throws Exception {
        task.run();
        try {
            task.get();
        } catch (ExecutionException e) {
            return e.getCause();
        }
        throw new AssertionError("the task did not fail");
    }

    @Test
    public void listsEveryUser() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"entityPrefix\":\"user\",\"user_collection\":["
                + userJson("u1", "ann") + "," + userJson("u2", "bob") + "]}"));

        User[] users = run(controller.get());

        // takeRequest hands back requests in the order they arrived, and getPath includes any
        // query string.
        assertEquals("/direct/user.json", server.takeRequest().getPath());
        assertEquals(2, users.length);
        assertEquals("ann", users[0].eid);
        assertEquals("Name bob", users[1].displayName);
        assertEquals(new URL("http://localhost/direct/user/u2"), users[1].entityURL);
    }

    @Test
    public void fetchesOneUserAndFailsOnAnUnknownEid() throws Exception {
        server.enqueue(new MockResponse().setBody(userJson("u1", "ann")));
        // This 404 answers the second call, for "nobody", because the queue is first in, first
        // out.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such user"));

        User user = run(controller.get("ann"));
        Throwable unknown = failure(controller.get("nobody"));

        assertEquals("/direct/user/ann.json", server.takeRequest().getPath());
        assertEquals("u1", user.id);
        assertEquals("ann@example.org", user.email);
        assertEquals("/direct/user/nobody.json", server.takeRequest().getPath());
        assertTrue(unknown instanceof NotFoundException);
    }

    @Test
    public void fetchesTheSignedInUser() throws Exception {
        server.enqueue(new MockResponse().setBody(userJson("u2", "bob")));

        User user = run(controller.current());

        assertEquals("/direct/user/current.json", server.takeRequest().getPath());
        assertEquals("bob", user.eid);
        assertEquals("Sort bob", user.sortName);
    }

    @Test
    public void existsIsTrueOnlyFor200() throws Exception {
        // These three responses serve the first three calls: a 200 gives true, and the 404 and the
        // 500 both give false rather than an exception.
        server.enqueue(new MockResponse().setBody("true"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(500));

        assertTrue(run(controller.exists("ann")));
        assertEquals("/direct/user/ann/exists", server.takeRequest().getPath());
        assertFalse(run(controller.exists("nobody")));
        // The first response was released, so the second call reused its connection.
        assertEquals(1, server.takeRequest().getSequenceNumber());
        assertFalse(run(controller.exists("broken")));

        // With the server down, the last call cannot connect, and the test still expects false,
        // not a failure.
        server.shutdown();
        assertFalse(run(controller.exists("ann")));
    }

    @Test
    public void validatesPasswordsOverHttpsWithEncodedParameters() throws Exception {
        // The certificate names the server's host, so hostname verification passes. The client
        // then trusts only this certificate, not the system roots.
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName(server.getHostName())
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .build();
        // The false argument means the server does not tunnel through a proxy.
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        SakaiApi.okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager())
                .build();
        // An empty 200 counts as a valid password, and a 401 counts as a wrong one.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(401));

        // The credential names plain http; the request must still go over https.
        assertTrue(run(controller.validatePassword("ann", "p&ss word")));
        assertFalse(run(controller.validatePassword("ann", "wrong")));

        // Only the first request is checked. Its username travels in the query and its password in
        // the form body, where "&" becomes %26 and a space becomes %20.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getTlsVersion() != null);
        assertEquals("/direct/user/validatePassword?username=ann", request.getPath());
        assertEquals("password=p%26ss%20word", request.getBody().readUtf8());
    }

    @Test
    public void writingUsersIsNotImplemented() {
        try {
            controller.post();
            fail();
        } catch (NotImplementedException e) {
            assertEquals(501, e.httpCode);
        }
        try {
            controller.put();
            fail();
        } catch (NotImplementedException expected) {
        }
        try {
            controller.delete();
            fail();
        } catch (NotImplementedException expected) {
        }
    }

    @Test
    public void errorStatusesBecomeTypedExceptionsWithTheBody() throws Exception {
        // The two arrays are paired by index. assertSame on getClass rejects a subclass, so each
        // code must map to exactly that class.
        int[] codes = {400, 401, 403, 404, 406, 501};
        Class<?>[] types = {BadRequestException.class, UnauthorizedException.class, ForbiddenException.class,
                NotFoundException.class, NotAcceptableException.class, NotImplementedException.class};

        for (int i = 0; i < codes.length; i++) {
            server.enqueue(new MockResponse().setResponseCode(codes[i]).setBody("body " + codes[i]));

            HttpCodeException e = (HttpCodeException) failure(controller.current());

            assertSame(types[i], e.getClass());
            assertEquals(codes[i], e.httpCode);
            assertEquals("body " + codes[i], e.message);
            // toString is expected to read "HTTP CODE: " plus the code, then " Message: " plus the
            // body; for 404 that is "HTTP CODE: 404 Message: body 404".
            assertEquals("HTTP CODE: " + codes[i] + " Message: body " + codes[i], e.toString());
        }
    }

}
