/*
 * Process-wide holder for the user and publishing identifiers. RegisterUserInfo overwrites all
 * five fields at once, and each getter returns the last registered value, or null before any
 * registration.
 */
package com.fennolor.util.live;

public class UserInfoManager {
    private static UserInfoManager instance;

    public static UserInfoManager getInstance(){
        if (instance == null){
            synchronized(UserInfoManager.class){
                if (instance == null){
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    private String userName;
    private String userId;
    private String publishChannel;//发布房间id
    private String publishTitle;//发布标题
    private String publishStreamId;//发布流id

    /**
     * Every field is replaced on each call, including with null, so omitting a value clears the
     * one stored before.
     */
    public void RegisterUserInfo(String userName,String userId,String publishChannel,String publishTitle,String publishStreamId){
        this.userName = userName;
        this.userId = userId;
        this.publishChannel = publishChannel;
        this.publishTitle = publishTitle;
        this.publishStreamId = publishStreamId;
    }

    public String getPublishChannel(){
        return  this.publishChannel;
    }

    public String getPublishTitle(){
        return this.publishTitle;
    }

    public String getPublishStreamId(){
        return this.publishStreamId;
    }

    public String getUserId(){
        return this.userId;
    }
    public String getUserName(){
        return this.userName;
    }
}
