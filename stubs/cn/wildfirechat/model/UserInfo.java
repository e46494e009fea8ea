// Stand-in for the chat SDK client: a chat user.
package cn.wildfirechat.model;

public class UserInfo {
    public String uid;
    public String name;
    public String displayName;
    public String portrait;

    public UserInfo() {
    }

    public UserInfo(String uid) {
        this.uid = uid;
    }
}
