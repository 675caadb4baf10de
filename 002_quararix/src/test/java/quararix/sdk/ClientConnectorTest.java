/*
 * Exercises the client connector and the user manager service stub against the server at the
 * inherited url. The first test checks that remote calls are refused before login, after a wrong
 * password, for an unknown method and after close, and succeed only in between. The second builds
 * a group and a user through a stub, logs that user in, then logs the stub out.
 */
package quararix.sdk;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import quararix.sdk.user.UserManagerFactory;
import quararix.usermanager.IUserManagerModule;

public class ClientConnectorTest extends StandInTest {
    private static final Object[] GROUP = {"groupName", "groupAlias", "groupDesc", "Group"};

    @Test
    public void onlyALoggedInSessionMayCall() {
        ClientConnector connector = new ClientConnector(url);
        assertRefused("not logged in", () -> connector.remoteInvoke("UserManagerModule", "createGroup", GROUP));
        assertRefused("login refused for user admin", () -> connector.open("admin", "wrong"));
        connector.open("admin", "manager");
        assertTrue(connector.remoteInvoke("UserManagerModule", "createGroup", GROUP).getResult() instanceof String);
        // A logged-in session still cannot reach a method the service lacks.
        assertRefused("no such call: noSuchMethod", () -> connector.remoteInvoke("UserManagerModule", "noSuchMethod", new Object[0]));
        connector.close();
        // Closing the connector ends the session, so it is refused again.
        assertRefused("not logged in", () -> connector.remoteInvoke("UserManagerModule", "createGroup", GROUP));
    }

    @Test
    public void theUserManagerStubRunsOnTheServer() {
        IUserManagerModule service = UserManagerFactory.getInstance().createServiceStub(logIn());
        String groupId = service.createGroup("groupName", "groupAlias", "groupDesc", "Group");
        String userId = service.createUser(groupId, "ann", "Ann", "a user", "secret", true);
        assertNotEquals(groupId, userId);
        // Opening as the new user proves the stored password works; a refused login would throw.
        new ClientConnector(url).open("ann", "secret");
        assertTrue(service.logout());
    }
}
