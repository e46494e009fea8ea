// Stand-in for the chat SDK client: a member of a chat group.
package cn.wildfirechat.model;

public class GroupMember {
    public enum GroupMemberType {
        Normal,
        Manager,
        Owner
    }

    public String groupId;
    public String memberId;
    public GroupMemberType type;
}
