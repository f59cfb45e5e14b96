/*
 * Activity that only inflates the exam book list layout when it is created.
 */
package com.elnelor.ulovehw;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ExamBookListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_book_list);
    }
}
