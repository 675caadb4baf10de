/*
 * Opens a connection to a local server with hard-coded credentials and gets a user-manager stub
 * bound to it. It then creates a group, creates a user inside that group and prints the user's id.
 * The connector is closed in finally whether or not a call fails.
 */
package quararix.sdk.demo;

import quararix.sdk.ClientConnector;
import quararix.sdk.user.UserManagerFactory;
import quararix.usermanager.IUserManagerModule;

public class CreateUserDemo {

    private static final String QUARARIX_URL = "http://localhost:8080/quararix";
    private static final String USERNAME = "admin";
    private static final String PASSWORD = "manager";

    public static void main(String[] args) {
        ClientConnector connector = new ClientConnector(QUARARIX_URL);
        connector.open(USERNAME, PASSWORD);
        IUserManagerModule service = UserManagerFactory.getInstance().createServiceStub(connector);
        try {
            String groupId = service.createGroup("groupName", "groupAlias", "groupDesc", "Group"); // create group
            // The group id returned above is the first argument, so the new user lands in the
            // group just created.
            String userId = service.createUser(groupId, "name", "alias", "desc", "password", true); // create user
            System.out.println(userId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connector.close();
        }
    }
}
