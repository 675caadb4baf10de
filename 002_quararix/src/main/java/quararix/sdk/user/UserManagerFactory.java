package quararix.sdk.user;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import quararix.sdk.ClientConnector;
import quararix.usermanager.IUserManagerModule;

public class UserManagerFactory {
    private static final UserManagerFactory instance = new UserManagerFactory();

    public static UserManagerFactory getInstance() {
        return instance;
    }

    /**
     * Every call of the stub runs on the server's UserManagerModule in the connector's session. A
     * result comes back as the declared type where JSON carries it (String, boolean, int, a List
     * from an array, a Map from an object), and as null otherwise.
     */
    public IUserManagerModule createServiceStub(final ClientConnector connector) {
        return (IUserManagerModule) Proxy.newProxyInstance(IUserManagerModule.class.getClassLoader(),
                new Class<?>[] {IUserManagerModule.class}, (proxy, method, args) -> {
                    Object result = connector.remoteInvoke("UserManagerModule", method.getName(),
                            args == null ? new Object[0] : args).getResult();
                    Class<?> type = method.getReturnType();
                    if (result instanceof JSONArray && type.isAssignableFrom(List.class)) {
                        return ((JSONArray) result).toList();
                    }
                    if (result instanceof JSONObject && type.isAssignableFrom(Map.class)) {
                        return ((JSONObject) result).toMap();
                    }
                    return type.isPrimitive() || type.isInstance(result) ? result : null;
                });
    }
}
