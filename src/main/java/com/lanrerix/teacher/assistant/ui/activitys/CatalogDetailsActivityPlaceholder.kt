package com.lanrerix.teacher.assistant.ui.activitys

class CatalogDetailsActivity : com.lanrerix.common.v1.base.BaseActivity() // placeholder until issue 6 lands
