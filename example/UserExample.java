/*
 * An example caller, kept out of the library's jar: it runs every user job against a server and
 * prints what comes back, or the exception's toString() for an error. See the README for the
 * command that runs it against the stand-in server in stubs/.
 *
 * Arguments: <base URL ending in "/"> <eid> <that user's password> <an unknown eid>
 */

import com.github.tortavio.sakaiapi.SakaiCredential;
import com.github.tortavio.sakaiapi.controller.UserController;
import com.github.tortavio.sakaiapi.models.User;
import com.github.tortavio.threading.Task;

import java.net.URL;
import java.util.concurrent.ExecutionException;

public class UserExample {

    public static void main(String[] args) throws Exception {
        UserController users = new UserController(new SakaiCredential(new URL(args[0])));
        String eid = args[1];
        String password = args[2];
        String unknownEid = args[3];

        print("all users", users.get());
        print("user " + eid, users.get(eid));
        print("user " + unknownEid, users.get(unknownEid));
        print("exists " + eid, users.exists(eid));
        print("exists " + unknownEid, users.exists(unknownEid));
        print("validatePassword " + eid + " with the right password", users.validatePassword(eid, password));
        print("validatePassword " + eid + " with a wrong password", users.validatePassword(eid, password + "-wrong"));
        print("current user", users.current());
    }

    private static void print(String label, Task<?> task) throws InterruptedException {
        task.run();
        String result;
        try {
            Object value = task.get();
            if (value instanceof User[]) {
                result = "";
                for (User user : (User[]) value) {
                    result += "\n  " + user.toJsonObject();
                }
            } else if (value instanceof User) {
                result = ((User) value).toJsonObject().toString();
            } else {
                result = String.valueOf(value);
            }
        } catch (ExecutionException e) {
            result = e.getCause().toString();
        }
        System.out.println(label + ": " + result);
    }

}
