/*
 * Keeps one shared su process for the app and runs Commands through it. startInitThread launches
 * RootStartThread, which probes su and, on success, marks the shell running and hands over the
 * probe's process. execute writes only while running is true, starts a new su if none is held, and
 * reads output up to the Command's marker. processLock guards the process and its two streams,
 * runningLock guards the running flag, and RootStartThread holds callbackLock while it calls the
 * callback.
 */
package com.quadevik.easy.root;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class RootShell {
	private final int timeoutMillis = 1000 * 60;
	private Process process;
	private Object processLock;
	private boolean running;
	private Object runningLock;
	
	private static RootShell instance;
	private RootShell() {
		running = false;
		runningLock = new Object();
		processLock = new Object();
		callbackLock = new Object();
	}
	/**
	 * Created lazily; synchronized so two first callers cannot build two shells.
	 */
	public static synchronized RootShell getInstance() {
		if (instance == null) {
			instance = new RootShell();
		}
		return instance;
	}
	
	//LOCK　PROCESSLOCK
	public void execute(Command command) {
		if (command == null) {
			return;
		}
		synchronized (processLock) {
			boolean success = false;
			try {
				// Not running means no su check has succeeded yet, so nothing is written and the
				// command is left unfinished.
				if (!isRunning() || !command.hasCommand()) {
					command.setFinished(false);
					return;
				}
				if (process == null) {
					process = new ProcessBuilder().command("su").redirectErrorStream(true).start();
				}
				if (process == null) {
					command.setFinished(false);
					return;
				}
				if (this.writer == null) {
					this.writer = new DataOutputStream(process.getOutputStream());
				}
				if (this.reader == null) {
					this.reader = new DataInputStream(process.getInputStream());
				}
				writer.writeBytes(command.getCommand());
				writer.flush();
				ArrayList<String> output = new ArrayList<String>();
				String line;
				// Reads up to the marker line that Command appended. Output without a final newline
				// leaves the marker at the end of its last line. If the stream ends first, su has
				// exited: success stays false, the partial output is still stored, and the next
				// command starts a new su.
				String marker = "com.quadevik.easyfilemanager.root.Command";
				while ((line = reader.readLine()) != null) {
					if (line.endsWith(marker)) {
						// For output "abc" with no trailing newline the line reads "abc" followed
						// by the marker, so "abc" is kept; a line holding only the marker adds
						// nothing.
						if (line.length() > marker.length()) {
							output.add(line.substring(0, line.length() - marker.length()));
						}
						success = true;
						break;
					} else {
						output.add(line);
					}
				}
				command.setOutput(output);
				command.setFinished(success);
				if (!success) {
					closeProcess();
				}
			} catch (Exception e) {
				e.printStackTrace();
				command.setFinished(false);
				closeProcess();
			}
		}
		Log.i("devtrace", "command --- :" + command);
	}
	
	RootCallback callback;
	public void setCallback(RootCallback callback) {
		this.callback = callback;
	}
	Object callbackLock;
	public void startInitThread() {
		RootStartThread thread = new RootStartThread(this);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	private DataOutputStream writer;
	private DataInputStream reader;
	final void closeProcess() {
		synchronized (processLock) {
			if (this.process != null) {
				this.process.destroy();
				this.process = null;
			}
			this.writer = null;
			this.reader = null;
		}
	}
	/**
	 * Passing the held process again does nothing; a different one destroys the old process first.
	 * The streams are reset so that execute reopens them on the new process.
	 */
	void setProcess(Process process) {
		if (process == null) {
			return;
		}
		synchronized (processLock) {
			if (this.process != null) {
				if (this.process.equals(process)) {
					return;
				} else {
					this.process.destroy();
					this.process = null;
				}
			}
			this.process = process;
			this.writer = null;
			this.reader = null;
		}
	}
	void setRunning(boolean running) {
		synchronized (runningLock) {
			this.running = running;
		}
	}
	public boolean isRunning() {
		synchronized (runningLock) {
			return this.running;
		}
	}
}
