package com.hihonor.awareness.client.serviceInterface;

/**
 * The answer to a snapshot request, handed to a SnapshotRspListener.
 */
public class SnapshotResponse {
}
