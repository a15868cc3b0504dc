package com.dataeye.ydaccount.listener;

import com.dataeye.ydaccount.YDAccountModel;

/**
 * Handed in by the game. type: 0 login, 1 register, 2 password retrieval, 3 quick register.
 */
public interface YDAccountCallback {
    void onSuccess(int type, YDAccountModel model);

    void onError(int type, int code, String message);
}
