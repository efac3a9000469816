package com.telritec.ott.common.iinitmethod;

/**
 * Setup steps for a screen or component; the interface itself fixes no calling order.
 */
public interface IInitMethod {
    //初始化数据
    void initData();
    //加载布局
    void initView();
    //初始化对象
    void initObj();
    //初始化监听方法
    void initlistener();
    //初始化事件
    void initEvent();
}
