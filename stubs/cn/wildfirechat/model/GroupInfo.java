// Stand-in for the chat SDK client: a chat group.
package cn.wildfirechat.model;

public class GroupInfo {
    public String target;
    public String name;
    public String owner;
}
