package quararix.sdk.service.simplereport;

/** The conditions of a custom filter, sent to the server as a JSON object. */
public class CustomFilterDataBean {
}
