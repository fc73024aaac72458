/*
 * Wraps a list of messages under the JSON key List.
 */
package com.fc.zk.model;

import java.util.List;

public class MessageData {
    public List<MessageItem> List;
}
