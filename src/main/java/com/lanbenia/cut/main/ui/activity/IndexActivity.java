package com.lanbenia.cut.main.ui.activity;

import com.draveto.module.smartapp.app.QXIndexActivity;

/**
 * 应用的入口
 */
public class IndexActivity extends QXIndexActivity {
}
