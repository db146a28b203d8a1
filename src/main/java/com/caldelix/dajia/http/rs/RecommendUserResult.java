package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.User;

import java.util.ArrayList;

/**
 * 推荐玩家
 */
public class RecommendUserResult extends Result<ArrayList<User>> {

}
