package quararix.sdk.service.catalog;

import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;

public class CatalogService {
    private ClientConnector connector;

    public CatalogService(ClientConnector connector) {
        this.connector = connector;
    }

    /** Whether the logged-in user has the access type (such as "WRITE") to the catalog element. */
    public boolean isCatalogElementAccessible(String id, String accessType) {
        InvokeResult result = connector.remoteInvoke("CatalogService", "isCatalogElementAccessible", new Object[]{id, accessType});
        return (Boolean) result.getResult();
    }
}
