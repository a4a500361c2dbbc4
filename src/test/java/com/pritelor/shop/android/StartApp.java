package com.pritelor.shop.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's start under Robolectric, its host here (README: "Start the app"). It starts the app
 * from its launcher, prints the screen it lands on (activity and visible texts), then reads
 * commands from standard input: ids, type ID TEXT, click ID, back, wait MS, screen, quit.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private Activity current;

        @Test
        public void run() throws Exception {
            current = AppRun.launch();
            settle(2000);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.trim().split(" ", 3);
                if (parts[0].equals("quit")) {
                    break;
                }
                try {
                    command(parts);
                } catch (RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
            }
        }

        private void command(String[] parts) {
            if (parts[0].equals("ids")) {
                ids(current.getWindow().getDecorView(), "");
            } else if (parts[0].equals("type") && parts.length == 3) {
                ((TextView) find(parts[1])).setText(parts[2]);
            } else if (parts[0].equals("click") && parts.length >= 2) {
                find(parts[1]).performClick();
                settle(1500);
            } else if (parts[0].equals("back")) {
                current.onBackPressed();
                settle(1000);
            } else if (parts[0].equals("wait") && parts.length >= 2) {
                settle(Long.parseLong(parts[1]));
            } else if (parts[0].equals("screen")) {
                settle(0);
            } else if (parts[0].length() > 0) {
                System.out.println("commands: ids | type ID TEXT | click ID | back | wait MS | screen | quit");
            }
        }

        /** Runs the app for a while, follows the screen it opens and prints it. */
        private void settle(long millis) {
            AppRun.idle(millis);
            Activity next = AppRun.next();
            if (next != null) {
                current = next;
                AppRun.idle(1000);
            }
            System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finishing)" : ""));
            System.out.print(AppRun.texts(current));
            System.out.flush();
        }

        private View find(String idName) {
            int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
            View view = id == 0 ? null : current.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view with id " + idName + " on this screen");
            }
            return view;
        }

        private void ids(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view.getId() > 0) {
                String name = view.getResources().getResourceEntryName(view.getId());
                String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
                System.out.println(indent + name + " " + view.getClass().getSimpleName() + text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    ids(group.getChildAt(i), indent + " ");
                }
            }
        }
    }
}
