/*
 * Probes whether su works. If an su binary is on PATH, it starts su, writes "echo test" and reads
 * lines, skipping empty ones, until it sees test, the stream ends or it is cancelled. A working
 * process is kept as shellProcess for RootStartThread to take. Otherwise, or if shouldDestroy was
 * set before the run ends, the process is destroyed and shellProcess cleared.
 */
package com.quadevik.easy.root;

import com.quadevik.easy.util.PathUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

class SuCheckThread extends Thread {
	/**
	 * These fields are volatile because RootStartThread reads and sets them from its own thread,
	 * both after join and after a timed-out join.
	 */
	private volatile boolean success = false;
	private volatile Process shellProcess = null;
	private volatile boolean cancelled = false;
	private volatile boolean shouldDestroy = false;
	private volatile Process process = null;

	public void run() {
		if (!PathUtils.hasSuBinary()) {
			success = false;
			return;
		}
		try {
			ProcessBuilder processBuilder = new ProcessBuilder();
			process = processBuilder.redirectErrorStream(true)
					.command("su").start();
			BufferedWriter stdin = new BufferedWriter(
					new OutputStreamWriter(process.getOutputStream()));
			BufferedReader stdout = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			stdin.write("echo test\n");
			stdin.flush();
			while (!cancelled) {
				String line = stdout.readLine();
				if (line == null) {
					success = false;
					break;
				}
				if (line.equals("")) {
					continue;
				}
				// Only the exact line "test" counts as proof; any other output, such as a prompt,
				// is read past.
				if (line.equals("test")) {
					success = true;
					shellProcess = process;
					break;
				}
			}
		} catch (Exception tr) {
			tr.printStackTrace();
			success = false;
		}
		if (!success || shouldDestroy) {
			if (process != null) {
				process.destroy();
			}
			shellProcess = null;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public Process getShellProcess() {
		return shellProcess;
	}

	/**
	 * Cancelling also destroys the probe's su, which ends a readLine blocked on an unanswered
	 * prompt, and a process that succeeded too late to be handed over.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
		Process process = this.process;
		if (cancelled && process != null) {
			process.destroy();
		}
	}

	public void setShouldDestroy(boolean shouldDestroy) {
		this.shouldDestroy = shouldDestroy;
	}
}
